// Stand-in for Brooklyn's Entity.
package brooklyn.entity;

public interface Entity {

    String getId();
}
