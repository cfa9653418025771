/*
 * Mutable pair of an Item and a name, filled in by either the static of factory or the
 * two-argument constructor.
 */
package unnamed;

public class ItemHolder {
    public Item item;
    public String name;

    public ItemHolder() {
    }

    public static ItemHolder of(Item item, String name) {
        return new ItemHolder(item, name);
    }

    public ItemHolder(Item item, String name) {
        this.item = item;
        this.name = name;
    }
}
