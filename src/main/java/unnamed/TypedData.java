/*
 * Multi-type entity whose type is fixed at construction and returned by getType.
 */
package unnamed;

public class TypedData extends MultiTypeEntity {

    public int type;

    public TypedData(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
