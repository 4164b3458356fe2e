// Stand-in for Brooklyn's AttributeSensor.
package brooklyn.event;

public class AttributeSensor<T> implements Sensor<T> {

    private final String name;

    public AttributeSensor(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
