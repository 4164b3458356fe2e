// Stand-in for Brooklyn's SensorEventListener.
package brooklyn.event;

public interface SensorEventListener<T> {

    void onEvent(SensorEvent<T> event);
}
