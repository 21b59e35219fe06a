/*
 * A list row made of a circle icon, a name line and a phone line. Its look switches between a
 * highlighted and a dimmed state, and the circle is scaled by a proximity value. Children are
 * looked up in onFinishInflate, so the other methods work only on an inflated layout with those
 * ids.
 */
package com.galsatix.wear.smssender;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsatix.wear.messenger.R;

public class WearableListItemLayout extends LinearLayout implements android.support.wearable.view.ab {
  private ImageView circleView;
  private TextView nameText;
  private TextView phoneText;
  /**
   * Last value given to setScalingAnimatorValue, returned as the current proximity value.
   */
  private float proximityValue;

  /**
   * Text opacity in the dimmed state.
   */
  private final float dimAlpha = 0.4F;
  private final int grayColor;
  private final int blueColor;

  public WearableListItemLayout(Context context) {
    this(context, null);
  }

  public WearableListItemLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WearableListItemLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.grayColor = this.getResources().getColor(R.color.wl_gray);
    this.blueColor = this.getResources().getColor(R.color.wl_blue);
  }

  @Override
  public void a() {
    this.nameText.setAlpha(1.0F);
    this.phoneText.setAlpha(1.0F);
    GradientDrawable gradientDrawable = (GradientDrawable) this.circleView.getDrawable();
    gradientDrawable.setColor(this.blueColor);
  }

  @Override
  public void b() {
    GradientDrawable gradientDrawable = (GradientDrawable) this.circleView.getDrawable();
    gradientDrawable.setColor(this.grayColor);
    this.nameText.setAlpha(this.dimAlpha);
    this.phoneText.setAlpha(this.dimAlpha);
  }

  @Override
  public float getCurrentProximityValue() {
    return this.proximityValue;
  }

  @Override
  public float getProximityMaxValue() {
    // The circle is scaled between 1.0 and 1.6 times its size.
    return 1.6F;
  }

  @Override
  public float getProximityMinValue() {
    return 1.0F;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    this.circleView = (ImageView) this.findViewById(R.id.circle);
    this.nameText = (TextView) this.findViewById(R.id.text_name);
    this.phoneText = (TextView) this.findViewById(R.id.text_phone);
  }

  @Override
  public void setScalingAnimatorValue(float value) {
    this.proximityValue = value;
    this.circleView.setScaleX(value);
    this.circleView.setScaleY(value);
  }
}
