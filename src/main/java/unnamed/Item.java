package unnamed;

/**
 * An entry that an ItemHolder carries with its name.
 */
public class Item {
}
