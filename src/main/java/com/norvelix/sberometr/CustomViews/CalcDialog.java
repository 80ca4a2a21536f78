/*
 * Dialog that converts a typed amount by a fixed rate. The rate string and a mode code come in
 * through the constructor, and the caller may set a currency name and a multiplicity before
 * showing it. onCreate builds the title and wires a text watcher. On each edit of the amount field
 * the watcher computes rate divided by multiplicity times amount and writes it, rounded to two
 * places by Tools.rounding, into the result view. Any input that cannot be parsed or computed
 * shows 0.
 */
package com.norvelix.sberometr.CustomViews;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvelix.sberometr.R;
import com.norvelix.sberometr.Utils.Tools;

import java.math.BigDecimal;

public class CalcDialog extends Dialog implements android.view.View.OnClickListener {
    private final String TAG = "CalcDialog";
    public String crs;
    public int valute;
    public Activity context;

    /**
     * Read only when onCreate formats the title, so setCustomCurrency must be called before the
     * dialog is first shown to take effect.
     */
    private String customCurrency = "";
    /**
     * Number of units the rate is quoted for; values of 1 or less leave the rate undivided. The
     * watcher reads it on every text change, so it can change while the dialog is open.
     */
    private int mtr = 1;
    public EditText edit;
    public TextView resRUB;

    public CalcDialog(Activity context, String crs, int valute) {
        super(context);
        this.context = context;
        this.crs = crs;
        this.valute = valute;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, otherwise Android throws;
        // the icon drawable is set only after the layout is in place.
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.calculator);
        setTitle(R.string.calc_title);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_small);

        edit = findViewById(R.id.edit_calc);
        resRUB = findViewById(R.id.tv_calc_res);
        TextView title = findViewById(R.id.textView9);
        Button btn = findViewById(R.id.closeCalc);

        // Codes -1, 0 or 1, and 2 or 3 pick the custom, market and cb title formats; any other
        // code leaves the layout's own title text.
        switch (valute) {
            case -1:
                title.setText(String.format(context.getText(R.string.convert_custom_currency_title).toString(),
                        customCurrency));
                break;
            case 0:
            case 1:
                title.setText(String.format(context.getText(R.string.convert_market_title).toString(),
                        customCurrency));
                break;
            case 2:
            case 3:
                title.setText(String.format(context.getText(R.string.convert_cb_title).toString(), customCurrency));
                break;
        }


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        edit.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                try {
                    BigDecimal result;
                    // Commas become dots so a rate such as "92,5" parses as 92.5. Example: rate
                    // "92,5", mtr 100 and amount 10 give 92.5 / 100 = 0.925, times 10 = 9.250,
                    // then rounded to two places.
                    BigDecimal rate = new BigDecimal(crs.replace(",", "."));
                    if (mtr > 1)
                        result = (rate.divide(new BigDecimal(mtr))).multiply(new BigDecimal(edit.getText()
                                .toString()));
                    else
                        result = rate.multiply(new BigDecimal(edit.getText().toString()));

                    resRUB.setText(Tools.rounding(result.toString(), 2));
                } catch (Exception e) {
                    // An empty field, a non-numeric amount or an arithmetic error all end here and
                    // show 0.
                    resRUB.setText("0");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setCustomCurrency(String currency) {
        customCurrency = currency;
    }

    public void setMtr(int multiplicity) {
        mtr = multiplicity;
    }
}
