/*
 * Wraps an account-change-events request as a remote call. When the call runs with a connected
 * client and a task completion source, it asks the client's service to run the request and report
 * back through a new AccountChangeEventsCallback.
 */
package com.google.android.gms.internal.auth;

import android.os.RemoteException;

import com.google.android.gms.auth.AccountChangeEventsRequest;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzu implements RemoteCall {
    public final zzab zza;
    public final AccountChangeEventsRequest zzb;

    public zzu(zzab zzab, AccountChangeEventsRequest accountChangeEventsRequest) {
        this.zza = zzab;
        this.zzb = accountChangeEventsRequest;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        // The first argument must be a zzi and the second a TaskCompletionSource; any other type
        // fails with ClassCastException.
        zzab zzab = this.zza;
        AccountChangeEventsRequest accountChangeEventsRequest = this.zzb;
        ((zzp) ((zzi) obj).getService()).zze(new AccountChangeEventsCallback(zzab, (TaskCompletionSource) obj2), accountChangeEventsRequest);
    }
}
