// Stand-in for Brooklyn's Startable.
package brooklyn.entity.trait;

import brooklyn.event.AttributeSensor;

public interface Startable {

    AttributeSensor<Boolean> SERVICE_UP = new AttributeSensor<Boolean>("service.isUp");
}
