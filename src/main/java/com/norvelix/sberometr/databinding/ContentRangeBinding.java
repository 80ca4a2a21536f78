/*
 * Gives typed references to the thirteen child views of the content_range layout. These range from
 * the list of added ranges and the two min/max edit fields with their TextInputLayouts to the
 * progress bar and the currency selector button. The inflate overloads build the layout and hand
 * its root to bind, which also accepts a tree inflated elsewhere. bind checks every listed child
 * before building the object, so a returned binding never holds a null view. getRoot returns the
 * RelativeLayout root.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.norvelix.sberometr.R;

public final class ContentRangeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView addedRanges;

  @NonNull
  public final TextView addedTitle;

  @NonNull
  public final Button buttonRangeAdd;

  @NonNull
  public final Button currenciesSelectorBtn;

  @NonNull
  public final TextView currentRateText;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EditText rangeMaxVal;

  @NonNull
  public final EditText rangeMinVal;

  @NonNull
  public final RelativeLayout rlDialog;

  @NonNull
  public final TextInputLayout textInputLayoutMax;

  @NonNull
  public final TextInputLayout textInputLayoutMin;

  @NonNull
  public final TextView textView13;

  /**
   * Private and only called from bind, after all thirteen lookups have succeeded. The public
   * fields are final, so the references never change for the life of the binding.
   */
  private ContentRangeBinding(@NonNull RelativeLayout rootView, @NonNull ListView addedRanges,
      @NonNull TextView addedTitle, @NonNull Button buttonRangeAdd,
      @NonNull Button currenciesSelectorBtn, @NonNull TextView currentRateText,
      @NonNull LinearLayout linearLayout4, @NonNull ProgressBar progressBar,
      @NonNull EditText rangeMaxVal, @NonNull EditText rangeMinVal, @NonNull RelativeLayout rlDialog,
      @NonNull TextInputLayout textInputLayoutMax, @NonNull TextInputLayout textInputLayoutMin,
      @NonNull TextView textView13) {
    this.rootView = rootView;
    this.addedRanges = addedRanges;
    this.addedTitle = addedTitle;
    this.buttonRangeAdd = buttonRangeAdd;
    this.currenciesSelectorBtn = currenciesSelectorBtn;
    this.currentRateText = currentRateText;
    this.linearLayout4 = linearLayout4;
    this.progressBar = progressBar;
    this.rangeMaxVal = rangeMaxVal;
    this.rangeMinVal = rangeMinVal;
    this.rlDialog = rlDialog;
    this.textInputLayoutMax = textInputLayoutMax;
    this.textInputLayoutMin = textInputLayoutMin;
    this.textView13 = textView13;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the returned view is the layout's own root rather
    // than parent. parent is still passed so its layout parameters apply. Attaching happens by
    // hand below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.content_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRangeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first absent view, leaving id set to that
      // view's id. Example: if addedRanges, addedTitle and buttonRangeAdd are found but
      // currenciesSelectorBtn is not, the break fires with id equal to R.id.currenciesSelectorBtn.
      // The nine later lookups never run.
      id = R.id.addedRanges;
      ListView addedRanges = ViewBindings.findChildViewById(rootView, id);
      if (addedRanges == null) {
        break missingId;
      }

      id = R.id.addedTitle;
      TextView addedTitle = ViewBindings.findChildViewById(rootView, id);
      if (addedTitle == null) {
        break missingId;
      }

      id = R.id.buttonRangeAdd;
      Button buttonRangeAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonRangeAdd == null) {
        break missingId;
      }

      id = R.id.currenciesSelectorBtn;
      Button currenciesSelectorBtn = ViewBindings.findChildViewById(rootView, id);
      if (currenciesSelectorBtn == null) {
        break missingId;
      }

      id = R.id.currentRateText;
      TextView currentRateText = ViewBindings.findChildViewById(rootView, id);
      if (currentRateText == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rangeMaxVal;
      EditText rangeMaxVal = ViewBindings.findChildViewById(rootView, id);
      if (rangeMaxVal == null) {
        break missingId;
      }

      id = R.id.rangeMinVal;
      EditText rangeMinVal = ViewBindings.findChildViewById(rootView, id);
      if (rangeMinVal == null) {
        break missingId;
      }

      id = R.id.rlDialog;
      RelativeLayout rlDialog = ViewBindings.findChildViewById(rootView, id);
      if (rlDialog == null) {
        break missingId;
      }

      id = R.id.textInputLayoutMax;
      TextInputLayout textInputLayoutMax = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutMax == null) {
        break missingId;
      }

      id = R.id.textInputLayoutMin;
      TextInputLayout textInputLayoutMin = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutMin == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      // Reached only when all thirteen views were found. The cast requires the inflated root to be
      // a RelativeLayout and throws ClassCastException otherwise.
      return new ContentRangeBinding((RelativeLayout) rootView, addedRanges, addedTitle,
          buttonRangeAdd, currenciesSelectorBtn, currentRateText, linearLayout4, progressBar,
          rangeMaxVal, rangeMinVal, rlDialog, textInputLayoutMax, textInputLayoutMin, textView13);
    }
    // getResourceName turns the saved id back into its package:type/entry name, so the exception
    // names the missing view. For the case above, the message ends in id/currenciesSelectorBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
