/*
 * Receives the status and account-change-events response of a remote call and passes both, with
 * the task completion source captured at construction, to the static zzab.zzf.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.auth.AccountChangeEventsResponse;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

final class AccountChangeEventsCallback extends zzl {
    final TaskCompletionSource zza;

    AccountChangeEventsCallback(zzab zzab, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }

    @Override
    public final void zzb(Status status, AccountChangeEventsResponse accountChangeEventsResponse) {
        zzab.zzf(status, accountChangeEventsResponse, this.zza);
    }
}
