// Stand-in for the Wearable UI library's centre-proximity listener of a list item (not served):
// a() when the item comes to the centre, b() when it leaves, and the scale between the min and max
// values.
package android.support.wearable.view;

public interface ab {
    void a();

    void b();

    float getCurrentProximityValue();

    float getProximityMaxValue();

    float getProximityMinValue();

    void setScalingAnimatorValue(float value);
}
