/*
 * Inflates its own layout (a check box and an agreement link) into itself and lays the children
 * out in one centred row. The form reads the box through isChecked and attaches its terms handler
 * to the link.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.ResourceIds;

/**
 * "I agree to the terms": a check box and the link that opens the terms.
 */
public class CheckBoxAgreeLayout extends LinearLayout {

  /**
   * Both children are looked up once in init, after inflation; the public methods rely on init
   * having run.
   */
  private CheckBox checkBox;
  private View agreementButton;

  public CheckBoxAgreeLayout(Context context) {
    super(context);
    init(context);
  }

  public CheckBoxAgreeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    // Attaching to this puts the inflated children inside the layout itself, which is why the
    // lookups below find them.
    LayoutInflater.from(context).inflate(LayoutIds.obratix_custom_checkboxagree, this, true);
    checkBox = (CheckBox) findViewById(ResourceIds.obratix_id_checkboxAgree_custom);
    agreementButton = findViewById(ResourceIds.obratix_id_buttonAgreement_custom);
  }

  public boolean isChecked() {
    return checkBox.isChecked();
  }

  /**
   * The listener goes on the link only; ticking the check box does not trigger it.
   */
  public void setButtonOnClickListener(View.OnClickListener listener) {
    agreementButton.setOnClickListener(listener);
  }
}
