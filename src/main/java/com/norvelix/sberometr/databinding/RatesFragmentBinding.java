/*
 * Holds typed references to the views of the rates_fragment layout, so callers read fields instead
 * of searching by id. A caller can inflate the layout through either inflate method, both of which
 * end in bind, or can hand an existing root view straight to bind. bind looks up each id under the
 * root in a fixed order. It stops at the first required view that is absent and throws a
 * NullPointerException naming its id; otherwise it passes every found view to the private
 * constructor. Every field is final and set once. Fields marked @Nullable can be null because bind
 * does not null-check their lookups.
 */
package com.norvelix.sberometr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvelix.sberometr.CustomViews.BoldTextView;
import com.norvelix.sberometr.CustomViews.LightTextView;
import com.norvelix.sberometr.CustomViews.RoubleTextView;
import com.norvelix.sberometr.CustomViews.ThinTextView;
import com.norvelix.sberometr.R;

/**
 * Implements ViewBinding, whose only method here is getRoot; the rest is static factories plus
 * public final fields. Instances come only from bind, because the constructor is private.
 */
public final class RatesFragmentBinding implements ViewBinding {
  /**
   * The layout root, kept private and handed out through getRoot. bind casts the view it receives
   * to RelativeLayout, so a root of any other class fails with ClassCastException before this
   * field is ever set.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Optional: bind looks this id up without a null check, so it stays null when the inflated
   * layout has no view with this id. Test it before adding or removing child views.
   */
  @Nullable
  public final LinearLayout adContainer;

  /**
   * Required: bind breaks out and throws if this id is missing. Since the constructor is reached
   * only from bind, a constructed binding holds a non-null view here.
   */
  @NonNull
  public final RelativeLayout adContainerLine;

  @NonNull
  public final Button buttonCalendarGo;

  /**
   * Optional, unlike the three other buttons around it, which are required. Code that attaches a
   * click listener to it must guard against null.
   */
  @Nullable
  public final Button buttonCbGo;

  @NonNull
  public final Button buttonForumGo;

  @NonNull
  public final Button buttonRangeGo;

  /**
   * The lookup result is typed by this field's class, so a view with this id that is not an
   * ImageView makes bind throw ClassCastException rather than yield null.
   */
  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imgSeparator2;

  @NonNull
  public final ImageView ivBrentMark;

  @NonNull
  public final ImageView ivEurusdMark;

  /**
   * One of two optional column labels; rightColSignTop is the other. bind checks them
   * independently, so one can be present while the other is null.
   */
  @Nullable
  public final LightTextView leftColSignTop;

  @Nullable
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * Optional container, whereas the tvEurusd and ivEurusdMark fields are required. A layout may
   * drop this wrapper and still bind, provided those two views remain.
   */
  @Nullable
  public final RelativeLayout llEurUsd;

  @NonNull
  public final LinearLayout mainlayer;

  @NonNull
  public final LinearLayout nextOfficialData;

  @Nullable
  public final ImageView nextOfficialSeparator;

  @NonNull
  public final RelativeLayout nextOfficialTitle;

  @NonNull
  public final Button noInternet;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final RelativeLayout relativeLayout4;

  @Nullable
  public final LightTextView rightColSignTop;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Required, and typed as the AndroidX SwipeRefreshLayout. The view under this id must be that
   * class or a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * First of several optional text fields whose lookups in bind have no break. Any of them may be
   * null independently of the others.
   */
  @Nullable
  public final LightTextView textView;

  /**
   * Declared with the project's RoubleTextView class. A missing view gives null here, but a
   * present view of a different class fails the cast in bind.
   */
  @Nullable
  public final RoubleTextView textView10;

  @Nullable
  public final RoubleTextView textView11;

  @Nullable
  public final TextView textView12;

  @NonNull
  public final LightTextView textView14;

  @Nullable
  public final RoubleTextView textView15;

  @Nullable
  public final RoubleTextView textView16;

  @Nullable
  public final LightTextView textView2;

  @NonNull
  public final LightTextView textView22;

  @NonNull
  public final TextView textView24;

  @Nullable
  public final TextView textView26;

  @Nullable
  public final RoubleTextView textView33;

  @Nullable
  public final TextView textView35;

  @NonNull
  public final LightTextView textView37;

  @NonNull
  public final TextView textView39;

  @Nullable
  public final RoubleTextView textView4;

  @Nullable
  public final TextView textView40;

  @NonNull
  public final LightTextView textView7;

  @NonNull
  public final LightTextView textViewNon1;

  @NonNull
  public final LightTextView textViewNon2;

  @NonNull
  public final TextView timerUpd;

  @NonNull
  public final LightTextView tvBirzhaDate;

  @NonNull
  public final ThinTextView tvBirzhaEur;

  @NonNull
  public final BoldTextView tvBirzhaTime;

  @NonNull
  public final ThinTextView tvBirzhaUsd;

  @NonNull
  public final LightTextView tvBrentChange;

  /**
   * Start of the optional tvBtc / tvEth group. bind looks up each of its members separately, so a
   * value field can exist without its matching change field, or the reverse.
   */
  @Nullable
  public final ThinTextView tvBtc;

  @Nullable
  public final LightTextView tvBtcChange;

  @Nullable
  public final ThinTextView tvBtcRub;

  @Nullable
  public final LightTextView tvBtcRubChange;

  /**
   * The tvCustomCurrency fields are all optional and independently looked up. Code filling the
   * left and right columns has to null-check each view it touches.
   */
  @Nullable
  public final ThinTextView tvCustomCurrencyLeft;

  @Nullable
  public final LightTextView tvCustomCurrencyLeftChange;

  @Nullable
  public final TextView tvCustomCurrencyLeftMtrTitle;

  @Nullable
  public final LightTextView tvCustomCurrencyLeftTitle;

  @Nullable
  public final ThinTextView tvCustomCurrencyRight;

  @Nullable
  public final LightTextView tvCustomCurrencyRightChange;

  @Nullable
  public final TextView tvCustomCurrencyRightMtrTitle;

  @Nullable
  public final LightTextView tvCustomCurrencyRightTitle;

  @Nullable
  public final TextView tvCustomCurrencyTitle;

  @Nullable
  public final ThinTextView tvEth;

  @Nullable
  public final LightTextView tvEthChange;

  @Nullable
  public final ThinTextView tvEthRub;

  @Nullable
  public final LightTextView tvEthRubChange;

  @Nullable
  public final LightTextView tvEurUsdChange;

  @NonNull
  public final ThinTextView tvEurusd;

  @NonNull
  public final BoldTextView tvFeatureCBoff;

  @NonNull
  public final ThinTextView tvFeautureOffEur;

  @NonNull
  public final LightTextView tvFeautureOffEurChange;

  /**
   * Optional, while its siblings tvFeautureOffEur and tvFeautureOffEurChange are required. A
   * layout can omit only this view and bind still succeeds.
   */
  @Nullable
  public final RoubleTextView tvFeautureOffEurR;

  @NonNull
  public final ThinTextView tvFeautureOffUsd;

  @NonNull
  public final LightTextView tvFeautureOffUsdChange;

  @Nullable
  public final RoubleTextView tvFeautureOffUsdR;

  @NonNull
  public final ThinTextView tvGoldRub;

  @NonNull
  public final LightTextView tvGoldRubChange;

  @NonNull
  public final ThinTextView tvGoldUsd;

  @NonNull
  public final LightTextView tvGoldUsdChange;

  /**
   * Optional together with tvIMOEXChange, but the two are checked separately. One being non-null
   * does not imply the other is.
   */
  @Nullable
  public final ThinTextView tvIMOEX;

  @Nullable
  public final LightTextView tvIMOEXChange;

  @Nullable
  public final TextView tvLeftNextSubtitle;

  /**
   * A TextView with id tv_nextOfficialTitle. It is distinct from the nextOfficialTitle field,
   * which holds the RelativeLayout under id nextOfficialTitle.
   */
  @NonNull
  public final TextView tvNextOfficialTitle;

  @NonNull
  public final BoldTextView tvOffCBDate;

  @NonNull
  public final ThinTextView tvOffCBEur;

  @NonNull
  public final LightTextView tvOffCBEurChange;

  @NonNull
  public final ThinTextView tvOffCBUsd;

  @NonNull
  public final LightTextView tvOffCBUsdChange;

  @NonNull
  public final ThinTextView tvOffChangeEur;

  @NonNull
  public final ThinTextView tvOffChangeUsd;

  @NonNull
  public final BoldTextView tvOffPrevDate;

  @NonNull
  public final ThinTextView tvOffPrevEur;

  @NonNull
  public final LightTextView tvOffPrevEurChange;

  @NonNull
  public final ThinTextView tvOffPrevUsd;

  @NonNull
  public final LightTextView tvOffPrevUsdChange;

  @NonNull
  public final ThinTextView tvOilBrent;

  @Nullable
  public final ThinTextView tvRTSI;

  @Nullable
  public final LightTextView tvRTSIChange;

  /**
   * Last field; it pairs with tvLeftNextSubtitle, and both are optional.
   */
  @Nullable
  public final TextView tvRightNextSubtitle;

  private RatesFragmentBinding(@NonNull RelativeLayout rootView, @Nullable LinearLayout adContainer,
      @NonNull RelativeLayout adContainerLine, @NonNull Button buttonCalendarGo,
      @Nullable Button buttonCbGo, @NonNull Button buttonForumGo, @NonNull Button buttonRangeGo,
      @NonNull ImageView imageView10, @NonNull ImageView imageView4, @NonNull ImageView imageView5,
      @NonNull ImageView imageView6, @NonNull ImageView imageView7, @NonNull ImageView imageView8,
      @NonNull ImageView imgSeparator2, @NonNull ImageView ivBrentMark,
      @NonNull ImageView ivEurusdMark, @Nullable LightTextView leftColSignTop,
      @Nullable LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3,
      @Nullable RelativeLayout llEurUsd, @NonNull LinearLayout mainlayer,
      @NonNull LinearLayout nextOfficialData, @Nullable ImageView nextOfficialSeparator,
      @NonNull RelativeLayout nextOfficialTitle, @NonNull Button noInternet,
      @NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout relativeLayout2,
      @NonNull RelativeLayout relativeLayout4, @Nullable LightTextView rightColSignTop,
      @NonNull ScrollView scrollView, @NonNull SwipeRefreshLayout swiperefresh,
      @Nullable LightTextView textView, @Nullable RoubleTextView textView10,
      @Nullable RoubleTextView textView11, @Nullable TextView textView12,
      @NonNull LightTextView textView14, @Nullable RoubleTextView textView15,
      @Nullable RoubleTextView textView16, @Nullable LightTextView textView2,
      @NonNull LightTextView textView22, @NonNull TextView textView24, @Nullable TextView textView26,
      @Nullable RoubleTextView textView33, @Nullable TextView textView35,
      @NonNull LightTextView textView37, @NonNull TextView textView39,
      @Nullable RoubleTextView textView4, @Nullable TextView textView40,
      @NonNull LightTextView textView7, @NonNull LightTextView textViewNon1,
      @NonNull LightTextView textViewNon2, @NonNull TextView timerUpd,
      @NonNull LightTextView tvBirzhaDate, @NonNull ThinTextView tvBirzhaEur,
      @NonNull BoldTextView tvBirzhaTime, @NonNull ThinTextView tvBirzhaUsd,
      @NonNull LightTextView tvBrentChange, @Nullable ThinTextView tvBtc,
      @Nullable LightTextView tvBtcChange, @Nullable ThinTextView tvBtcRub,
      @Nullable LightTextView tvBtcRubChange, @Nullable ThinTextView tvCustomCurrencyLeft,
      @Nullable LightTextView tvCustomCurrencyLeftChange,
      @Nullable TextView tvCustomCurrencyLeftMtrTitle,
      @Nullable LightTextView tvCustomCurrencyLeftTitle,
      @Nullable ThinTextView tvCustomCurrencyRight,
      @Nullable LightTextView tvCustomCurrencyRightChange,
      @Nullable TextView tvCustomCurrencyRightMtrTitle,
      @Nullable LightTextView tvCustomCurrencyRightTitle,
      @Nullable TextView tvCustomCurrencyTitle, @Nullable ThinTextView tvEth,
      @Nullable LightTextView tvEthChange, @Nullable ThinTextView tvEthRub,
      @Nullable LightTextView tvEthRubChange, @Nullable LightTextView tvEurUsdChange,
      @NonNull ThinTextView tvEurusd, @NonNull BoldTextView tvFeatureCBoff,
      @NonNull ThinTextView tvFeautureOffEur, @NonNull LightTextView tvFeautureOffEurChange,
      @Nullable RoubleTextView tvFeautureOffEurR, @NonNull ThinTextView tvFeautureOffUsd,
      @NonNull LightTextView tvFeautureOffUsdChange, @Nullable RoubleTextView tvFeautureOffUsdR,
      @NonNull ThinTextView tvGoldRub, @NonNull LightTextView tvGoldRubChange,
      @NonNull ThinTextView tvGoldUsd, @NonNull LightTextView tvGoldUsdChange,
      @Nullable ThinTextView tvIMOEX, @Nullable LightTextView tvIMOEXChange,
      @Nullable TextView tvLeftNextSubtitle, @NonNull TextView tvNextOfficialTitle,
      @NonNull BoldTextView tvOffCBDate, @NonNull ThinTextView tvOffCBEur,
      @NonNull LightTextView tvOffCBEurChange, @NonNull ThinTextView tvOffCBUsd,
      @NonNull LightTextView tvOffCBUsdChange, @NonNull ThinTextView tvOffChangeEur,
      @NonNull ThinTextView tvOffChangeUsd, @NonNull BoldTextView tvOffPrevDate,
      @NonNull ThinTextView tvOffPrevEur, @NonNull LightTextView tvOffPrevEurChange,
      @NonNull ThinTextView tvOffPrevUsd, @NonNull LightTextView tvOffPrevUsdChange,
      @NonNull ThinTextView tvOilBrent, @Nullable ThinTextView tvRTSI,
      @Nullable LightTextView tvRTSIChange, @Nullable TextView tvRightNextSubtitle) {
    // The constructor only stores references and performs no lookups or checks itself. The
    // @NonNull guarantees on the fields therefore rest entirely on bind.
    this.rootView = rootView;
    // May store null, as the @Nullable parameter allows.
    this.adContainer = adContainer;
    this.adContainerLine = adContainerLine;
    this.buttonCalendarGo = buttonCalendarGo;
    this.buttonCbGo = buttonCbGo;
    this.buttonForumGo = buttonForumGo;
    this.buttonRangeGo = buttonRangeGo;
    this.imageView10 = imageView10;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imgSeparator2 = imgSeparator2;
    this.ivBrentMark = ivBrentMark;
    this.ivEurusdMark = ivEurusdMark;
    this.leftColSignTop = leftColSignTop;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.llEurUsd = llEurUsd;
    this.mainlayer = mainlayer;
    this.nextOfficialData = nextOfficialData;
    this.nextOfficialSeparator = nextOfficialSeparator;
    this.nextOfficialTitle = nextOfficialTitle;
    this.noInternet = noInternet;
    this.relativeLayout = relativeLayout;
    this.relativeLayout2 = relativeLayout2;
    this.relativeLayout4 = relativeLayout4;
    this.rightColSignTop = rightColSignTop;
    this.scrollView = scrollView;
    // Stored as the same object bind found, so listeners set on swiperefresh act on the view
    // inside the root.
    this.swiperefresh = swiperefresh;
    this.textView = textView;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView2 = textView2;
    this.textView22 = textView22;
    this.textView24 = textView24;
    this.textView26 = textView26;
    this.textView33 = textView33;
    this.textView35 = textView35;
    this.textView37 = textView37;
    this.textView39 = textView39;
    this.textView4 = textView4;
    this.textView40 = textView40;
    this.textView7 = textView7;
    this.textViewNon1 = textViewNon1;
    this.textViewNon2 = textViewNon2;
    this.timerUpd = timerUpd;
    this.tvBirzhaDate = tvBirzhaDate;
    this.tvBirzhaEur = tvBirzhaEur;
    this.tvBirzhaTime = tvBirzhaTime;
    this.tvBirzhaUsd = tvBirzhaUsd;
    this.tvBrentChange = tvBrentChange;
    this.tvBtc = tvBtc;
    this.tvBtcChange = tvBtcChange;
    this.tvBtcRub = tvBtcRub;
    this.tvBtcRubChange = tvBtcRubChange;
    this.tvCustomCurrencyLeft = tvCustomCurrencyLeft;
    this.tvCustomCurrencyLeftChange = tvCustomCurrencyLeftChange;
    this.tvCustomCurrencyLeftMtrTitle = tvCustomCurrencyLeftMtrTitle;
    this.tvCustomCurrencyLeftTitle = tvCustomCurrencyLeftTitle;
    this.tvCustomCurrencyRight = tvCustomCurrencyRight;
    this.tvCustomCurrencyRightChange = tvCustomCurrencyRightChange;
    this.tvCustomCurrencyRightMtrTitle = tvCustomCurrencyRightMtrTitle;
    this.tvCustomCurrencyRightTitle = tvCustomCurrencyRightTitle;
    this.tvCustomCurrencyTitle = tvCustomCurrencyTitle;
    this.tvEth = tvEth;
    this.tvEthChange = tvEthChange;
    this.tvEthRub = tvEthRub;
    this.tvEthRubChange = tvEthRubChange;
    this.tvEurUsdChange = tvEurUsdChange;
    this.tvEurusd = tvEurusd;
    this.tvFeatureCBoff = tvFeatureCBoff;
    this.tvFeautureOffEur = tvFeautureOffEur;
    this.tvFeautureOffEurChange = tvFeautureOffEurChange;
    this.tvFeautureOffEurR = tvFeautureOffEurR;
    this.tvFeautureOffUsd = tvFeautureOffUsd;
    this.tvFeautureOffUsdChange = tvFeautureOffUsdChange;
    this.tvFeautureOffUsdR = tvFeautureOffUsdR;
    this.tvGoldRub = tvGoldRub;
    this.tvGoldRubChange = tvGoldRubChange;
    this.tvGoldUsd = tvGoldUsd;
    this.tvGoldUsdChange = tvGoldUsdChange;
    this.tvIMOEX = tvIMOEX;
    this.tvIMOEXChange = tvIMOEXChange;
    this.tvLeftNextSubtitle = tvLeftNextSubtitle;
    this.tvNextOfficialTitle = tvNextOfficialTitle;
    this.tvOffCBDate = tvOffCBDate;
    this.tvOffCBEur = tvOffCBEur;
    this.tvOffCBEurChange = tvOffCBEurChange;
    this.tvOffCBUsd = tvOffCBUsd;
    this.tvOffCBUsdChange = tvOffCBUsdChange;
    this.tvOffChangeEur = tvOffChangeEur;
    this.tvOffChangeUsd = tvOffChangeUsd;
    this.tvOffPrevDate = tvOffPrevDate;
    this.tvOffPrevEur = tvOffPrevEur;
    this.tvOffPrevEurChange = tvOffPrevEurChange;
    this.tvOffPrevUsd = tvOffPrevUsd;
    this.tvOffPrevUsdChange = tvOffPrevUsdChange;
    this.tvOilBrent = tvOilBrent;
    this.tvRTSI = tvRTSI;
    this.tvRTSIChange = tvRTSIChange;
    // Last assignment. Because every field is final, none of them changes after the constructor
    // returns.
    this.tvRightNextSubtitle = tvRightNextSubtitle;
  }

  /**
   * Returns RelativeLayout rather than View, which Java's covariant return types allow when
   * overriding ViewBinding.getRoot. Callers get the narrower type without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The same view that was passed to bind, so attaching it to a parent shows exactly the views
    // the fields point to.
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; the root comes back detached.
   */
  @NonNull
  public static RatesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has nothing to build LayoutParams from. The layout_
    // attributes on the layout's root element are therefore not applied until the caller adds the
    // view to a parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates rates_fragment, optionally attaches it to parent, then binds it. If attachToParent is
   * true and parent is null, parent.addView throws NullPointerException.
   */
  @NonNull
  public static RatesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when the caller wants attachment. With true,
    // LayoutInflater returns the parent instead of the inflated view, and bind would then search
    // from and cast the parent. Passing parent still lets the inflater create LayoutParams suited
    // to it.
    View root = inflater.inflate(R.layout.rates_fragment, parent, false);
    if (attachToParent) {
      // Adding the view here gives the same placement as attachToRoot true, while root keeps
      // pointing at the inflated layout.
      parent.addView(root);
    }
    // Binding runs after attachment. If a required view is missing, the exception is thrown after
    // the root has already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree carries the rates_fragment ids, whether it came from inflate or
   * from another inflation path. Lookups run in source order, and the first missing required view
   * ends the search. Later missing views are not reported in the same failure.
   */
  @NonNull
  public static RatesFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed, which the code below the block turns into a name.
    int id;
    // A labeled block rather than a loop: break missingId jumps past the return to the throw. The
    // label has the same name as the String declared after the block, which Java allows because
    // labels and variables live in separate namespaces.
    missingId: {
      // Views absent from some layout variants are optional and may stay null
      id = R.id.adContainer;
      // findChildViewById searches the views below rootView for the id. The type of its result is
      // inferred from this variable, so the implicit cast happens at this assignment.
      LinearLayout adContainer = ViewBindings.findChildViewById(rootView, id);

      // First required lookup. Worked case: if a layout lacks adContainerLine, this returns null
      // and the break leaves id equal to R.id.adContainerLine. Every later lookup is skipped and
      // the message names that id.
      id = R.id.adContainerLine;
      RelativeLayout adContainerLine = ViewBindings.findChildViewById(rootView, id);
      if (adContainerLine == null) {
        break missingId;
      }

      // Each required view follows the same three steps: set id, find the view, break on null. A
      // new required view needs all three, or a failure would report the previous step's id.
      id = R.id.buttonCalendarGo;
      Button buttonCalendarGo = ViewBindings.findChildViewById(rootView, id);
      if (buttonCalendarGo == null) {
        break missingId;
      }

      // No check follows, so buttonCbGo can reach the constructor as null while buttonCalendarGo
      // and buttonForumGo cannot.
      id = R.id.buttonCbGo;
      Button buttonCbGo = ViewBindings.findChildViewById(rootView, id);

      id = R.id.buttonForumGo;
      Button buttonForumGo = ViewBindings.findChildViewById(rootView, id);
      if (buttonForumGo == null) {
        break missingId;
      }

      id = R.id.buttonRangeGo;
      Button buttonRangeGo = ViewBindings.findChildViewById(rootView, id);
      if (buttonRangeGo == null) {
        break missingId;
      }

      // A run of six required ImageView lookups. If any is missing, none of the later views in
      // this method is looked up.
      id = R.id.imageView10;
      ImageView imageView10 = ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.img_separator2;
      ImageView imgSeparator2 = ViewBindings.findChildViewById(rootView, id);
      if (imgSeparator2 == null) {
        break missingId;
      }

      id = R.id.iv_brent_mark;
      ImageView ivBrentMark = ViewBindings.findChildViewById(rootView, id);
      if (ivBrentMark == null) {
        break missingId;
      }

      id = R.id.iv_eurusd_mark;
      ImageView ivEurusdMark = ViewBindings.findChildViewById(rootView, id);
      if (ivEurusdMark == null) {
        break missingId;
      }

      // Optional lookups still assign id, but with no break the value is overwritten by the next
      // step and never reaches the exception.
      id = R.id.leftColSignTop;
      LightTextView leftColSignTop = ViewBindings.findChildViewById(rootView, id);

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      // llEurUsd may be absent even though views that the layout may place inside it, such as
      // tv_eurusd, are required on their own.
      id = R.id.llEurUsd;
      RelativeLayout llEurUsd = ViewBindings.findChildViewById(rootView, id);

      id = R.id.mainlayer;
      LinearLayout mainlayer = ViewBindings.findChildViewById(rootView, id);
      if (mainlayer == null) {
        break missingId;
      }

      id = R.id.nextOfficialData;
      LinearLayout nextOfficialData = ViewBindings.findChildViewById(rootView, id);
      if (nextOfficialData == null) {
        break missingId;
      }

      // Optional between two required neighbours, so a layout can drop only the separator and
      // still bind.
      id = R.id.nextOfficialSeparator;
      ImageView nextOfficialSeparator = ViewBindings.findChildViewById(rootView, id);

      id = R.id.nextOfficialTitle;
      RelativeLayout nextOfficialTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextOfficialTitle == null) {
        break missingId;
      }

      // Required. bind fails on a layout that lacks this button, even though it is only one of
      // many views on the screen.
      id = R.id.noInternet;
      Button noInternet = ViewBindings.findChildViewById(rootView, id);
      if (noInternet == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.relativeLayout2;
      RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.relativeLayout4;
      RelativeLayout relativeLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout4 == null) {
        break missingId;
      }

      id = R.id.rightColSignTop;
      LightTextView rightColSignTop = ViewBindings.findChildViewById(rootView, id);

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Required and looked up after scrollView. When both are missing, the message names
      // scrollView because it comes first.
      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // Start of a stretch where optional text lookups are mixed with required ones such as
      // textView14 and textView22. Only those with a following null check can end the binding.
      id = R.id.textView;
      LightTextView textView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView10;
      RoubleTextView textView10 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView11;
      RoubleTextView textView11 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);

      // Required despite sitting among optional neighbours.
      id = R.id.textView14;
      LightTextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView15;
      RoubleTextView textView15 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView16;
      RoubleTextView textView16 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView2;
      LightTextView textView2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView22;
      LightTextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView33;
      RoubleTextView textView33 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView35;
      TextView textView35 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView37;
      LightTextView textView37 = ViewBindings.findChildViewById(rootView, id);
      if (textView37 == null) {
        break missingId;
      }

      id = R.id.textView39;
      TextView textView39 = ViewBindings.findChildViewById(rootView, id);
      if (textView39 == null) {
        break missingId;
      }

      id = R.id.textView4;
      RoubleTextView textView4 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView40;
      TextView textView40 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView7;
      LightTextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // The id here is textView_non1 while the field is textViewNon1. When searching the layout
      // XML, use the id spelled in this lookup, not the field name.
      id = R.id.textView_non1;
      LightTextView textViewNon1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewNon1 == null) {
        break missingId;
      }

      id = R.id.textView_non2;
      LightTextView textViewNon2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewNon2 == null) {
        break missingId;
      }

      id = R.id.timer_upd;
      TextView timerUpd = ViewBindings.findChildViewById(rootView, id);
      if (timerUpd == null) {
        break missingId;
      }

      // Four required lookups for the tv_birzha_ ids. A layout must contain all four for bind to
      // succeed.
      id = R.id.tv_birzha_date;
      LightTextView tvBirzhaDate = ViewBindings.findChildViewById(rootView, id);
      if (tvBirzhaDate == null) {
        break missingId;
      }

      id = R.id.tv_birzha_eur;
      ThinTextView tvBirzhaEur = ViewBindings.findChildViewById(rootView, id);
      if (tvBirzhaEur == null) {
        break missingId;
      }

      id = R.id.tv_birzha_time;
      BoldTextView tvBirzhaTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBirzhaTime == null) {
        break missingId;
      }

      id = R.id.tv_birzha_usd;
      ThinTextView tvBirzhaUsd = ViewBindings.findChildViewById(rootView, id);
      if (tvBirzhaUsd == null) {
        break missingId;
      }

      id = R.id.tv_brent_change;
      LightTextView tvBrentChange = ViewBindings.findChildViewById(rootView, id);
      if (tvBrentChange == null) {
        break missingId;
      }

      // tvBtc through tvEthRubChange are all optional. Each result is kept as found, with no check
      // between them.
      id = R.id.tvBtc;
      ThinTextView tvBtc = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvBtcChange;
      LightTextView tvBtcChange = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvBtcRub;
      ThinTextView tvBtcRub = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvBtcRubChange;
      LightTextView tvBtcRubChange = ViewBindings.findChildViewById(rootView, id);

      // The tvCustomCurrency lookups form the longest optional run. None of them can cause the
      // missing-view exception.
      id = R.id.tvCustomCurrencyLeft;
      ThinTextView tvCustomCurrencyLeft = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvCustomCurrencyLeftChange;
      LightTextView tvCustomCurrencyLeftChange = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvCustomCurrencyLeftMtrTitle;
      TextView tvCustomCurrencyLeftMtrTitle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvCustomCurrencyLeftTitle;
      LightTextView tvCustomCurrencyLeftTitle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvCustomCurrencyRight;
      ThinTextView tvCustomCurrencyRight = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvCustomCurrencyRightChange;
      LightTextView tvCustomCurrencyRightChange = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvCustomCurrencyRightMtrTitle;
      TextView tvCustomCurrencyRightMtrTitle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvCustomCurrencyRightTitle;
      LightTextView tvCustomCurrencyRightTitle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvCustomCurrencyTitle;
      TextView tvCustomCurrencyTitle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvEth;
      ThinTextView tvEth = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvEthChange;
      LightTextView tvEthChange = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvEthRub;
      ThinTextView tvEthRub = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvEthRubChange;
      LightTextView tvEthRubChange = ViewBindings.findChildViewById(rootView, id);

      // tvEurUsdChange is optional, but tv_eurusd just below is a separate, required id. The two
      // differ in case and underscore, not only in name.
      id = R.id.tvEurUsdChange;
      LightTextView tvEurUsdChange = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_eurusd;
      ThinTextView tvEurusd = ViewBindings.findChildViewById(rootView, id);
      if (tvEurusd == null) {
        break missingId;
      }

      id = R.id.tv_feature_CBoff;
      BoldTextView tvFeatureCBoff = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureCBoff == null) {
        break missingId;
      }

      // The tv_feautureOff_ ids are matched exactly as spelled. Renaming an id in the layout
      // without renaming it here breaks the binding.
      id = R.id.tv_feautureOff_eur;
      ThinTextView tvFeautureOffEur = ViewBindings.findChildViewById(rootView, id);
      if (tvFeautureOffEur == null) {
        break missingId;
      }

      id = R.id.tv_feautureOff_eur_change;
      LightTextView tvFeautureOffEurChange = ViewBindings.findChildViewById(rootView, id);
      if (tvFeautureOffEurChange == null) {
        break missingId;
      }

      // Optional, unlike the value and change views on either side of it.
      id = R.id.tv_feautureOff_eur_r;
      RoubleTextView tvFeautureOffEurR = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_feautureOff_usd;
      ThinTextView tvFeautureOffUsd = ViewBindings.findChildViewById(rootView, id);
      if (tvFeautureOffUsd == null) {
        break missingId;
      }

      id = R.id.tv_feautureOff_usd_change;
      LightTextView tvFeautureOffUsdChange = ViewBindings.findChildViewById(rootView, id);
      if (tvFeautureOffUsdChange == null) {
        break missingId;
      }

      id = R.id.tv_feautureOff_usd_r;
      RoubleTextView tvFeautureOffUsdR = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_gold_rub;
      ThinTextView tvGoldRub = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldRub == null) {
        break missingId;
      }

      id = R.id.tv_gold_rub_change;
      LightTextView tvGoldRubChange = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldRubChange == null) {
        break missingId;
      }

      id = R.id.tv_gold_usd;
      ThinTextView tvGoldUsd = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldUsd == null) {
        break missingId;
      }

      id = R.id.tv_gold_usd_change;
      LightTextView tvGoldUsdChange = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldUsdChange == null) {
        break missingId;
      }

      // tvIMOEX and tvIMOEXChange are optional and independent.
      id = R.id.tvIMOEX;
      ThinTextView tvIMOEX = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvIMOEXChange;
      LightTextView tvIMOEXChange = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_leftNextSubtitle;
      TextView tvLeftNextSubtitle = ViewBindings.findChildViewById(rootView, id);

      // Required TextView under tv_nextOfficialTitle. Its container, under nextOfficialTitle, was
      // checked earlier, so a layout missing both reports the container first.
      id = R.id.tv_nextOfficialTitle;
      TextView tvNextOfficialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNextOfficialTitle == null) {
        break missingId;
      }

      // From here to tv_offPrev_usd_change, every lookup is required. A layout lacking any of
      // these rows fails to bind, and the message names the first one missing in this order.
      id = R.id.tv_offCB_date;
      BoldTextView tvOffCBDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOffCBDate == null) {
        break missingId;
      }

      id = R.id.tv_offCB_eur;
      ThinTextView tvOffCBEur = ViewBindings.findChildViewById(rootView, id);
      if (tvOffCBEur == null) {
        break missingId;
      }

      id = R.id.tv_offCB_eur_change;
      LightTextView tvOffCBEurChange = ViewBindings.findChildViewById(rootView, id);
      if (tvOffCBEurChange == null) {
        break missingId;
      }

      id = R.id.tv_offCB_usd;
      ThinTextView tvOffCBUsd = ViewBindings.findChildViewById(rootView, id);
      if (tvOffCBUsd == null) {
        break missingId;
      }

      id = R.id.tv_offCB_usd_change;
      LightTextView tvOffCBUsdChange = ViewBindings.findChildViewById(rootView, id);
      if (tvOffCBUsdChange == null) {
        break missingId;
      }

      id = R.id.tv_offChange_eur;
      ThinTextView tvOffChangeEur = ViewBindings.findChildViewById(rootView, id);
      if (tvOffChangeEur == null) {
        break missingId;
      }

      id = R.id.tv_offChange_usd;
      ThinTextView tvOffChangeUsd = ViewBindings.findChildViewById(rootView, id);
      if (tvOffChangeUsd == null) {
        break missingId;
      }

      id = R.id.tv_offPrev_date;
      BoldTextView tvOffPrevDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOffPrevDate == null) {
        break missingId;
      }

      id = R.id.tv_offPrev_eur;
      ThinTextView tvOffPrevEur = ViewBindings.findChildViewById(rootView, id);
      if (tvOffPrevEur == null) {
        break missingId;
      }

      id = R.id.tv_offPrev_eur_change;
      LightTextView tvOffPrevEurChange = ViewBindings.findChildViewById(rootView, id);
      if (tvOffPrevEurChange == null) {
        break missingId;
      }

      id = R.id.tv_offPrev_usd;
      ThinTextView tvOffPrevUsd = ViewBindings.findChildViewById(rootView, id);
      if (tvOffPrevUsd == null) {
        break missingId;
      }

      id = R.id.tv_offPrev_usd_change;
      LightTextView tvOffPrevUsdChange = ViewBindings.findChildViewById(rootView, id);
      if (tvOffPrevUsdChange == null) {
        break missingId;
      }

      // Last required lookup. Past this point only optional views remain, so no further
      // missing-view failure can happen.
      id = R.id.tv_oilBrent;
      ThinTextView tvOilBrent = ViewBindings.findChildViewById(rootView, id);
      if (tvOilBrent == null) {
        break missingId;
      }

      id = R.id.tvRTSI;
      ThinTextView tvRTSI = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvRTSIChange;
      LightTextView tvRTSIChange = ViewBindings.findChildViewById(rootView, id);

      // Final lookup. The id it leaves behind is unused because the return follows.
      id = R.id.tv_rightNextSubtitle;
      TextView tvRightNextSubtitle = ViewBindings.findChildViewById(rootView, id);

      // Reached only when no break fired. The cast of rootView to RelativeLayout happens here,
      // after all lookups, so a root of another class that contains every required view fails with
      // ClassCastException, not with the missing-view exception.
      return new RatesFragmentBinding((RelativeLayout) rootView, adContainer, adContainerLine,
          buttonCalendarGo, buttonCbGo, buttonForumGo, buttonRangeGo, imageView10, imageView4,
          imageView5, imageView6, imageView7, imageView8, imgSeparator2, ivBrentMark, ivEurusdMark,
          leftColSignTop, linearLayout2, linearLayout3, llEurUsd, mainlayer, nextOfficialData,
          nextOfficialSeparator, nextOfficialTitle, noInternet, relativeLayout, relativeLayout2,
          relativeLayout4, rightColSignTop, scrollView, swiperefresh, textView, textView10,
          textView11, textView12, textView14, textView15, textView16, textView2, textView22,
          textView24, textView26, textView33, textView35, textView37, textView39, textView4,
          textView40, textView7, textViewNon1, textViewNon2, timerUpd, tvBirzhaDate, tvBirzhaEur,
          tvBirzhaTime, tvBirzhaUsd, tvBrentChange, tvBtc, tvBtcChange, tvBtcRub, tvBtcRubChange,
          tvCustomCurrencyLeft, tvCustomCurrencyLeftChange, tvCustomCurrencyLeftMtrTitle,
          tvCustomCurrencyLeftTitle, tvCustomCurrencyRight, tvCustomCurrencyRightChange,
          tvCustomCurrencyRightMtrTitle, tvCustomCurrencyRightTitle, tvCustomCurrencyTitle, tvEth,
          tvEthChange, tvEthRub, tvEthRubChange, tvEurUsdChange, tvEurusd, tvFeatureCBoff,
          tvFeautureOffEur, tvFeautureOffEurChange, tvFeautureOffEurR, tvFeautureOffUsd,
          tvFeautureOffUsdChange, tvFeautureOffUsdR, tvGoldRub, tvGoldRubChange, tvGoldUsd,
          tvGoldUsdChange, tvIMOEX, tvIMOEXChange, tvLeftNextSubtitle, tvNextOfficialTitle,
          tvOffCBDate, tvOffCBEur, tvOffCBEurChange, tvOffCBUsd, tvOffCBUsdChange, tvOffChangeEur,
          tvOffChangeUsd, tvOffPrevDate, tvOffPrevEur, tvOffPrevEurChange, tvOffPrevUsd,
          tvOffPrevUsdChange, tvOilBrent, tvRTSI, tvRTSIChange, tvRightNextSubtitle);
    }
    // getResourceName turns the numeric id back into its full name in the form package:type/entry.
    // For example, a missing adContainerLine gives "com.norvelix.sberometr:id/adContainerLine". The
    // id always comes from R, so it resolves against this app's own resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, because the success path returns inside the block. The message
    // is the fixed prefix followed by the resource name, so a handler can read the failing id from
    // the text after the prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
