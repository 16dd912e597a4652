/*
 * A sprite that holds an ordered list of child sprites and draws itself by drawing each child in
 * list order.
 */
package cz.syvarex.alphabet;

import java.util.Collections;
import java.util.Vector;

public class NodeGroup extends Sprite {
    public Vector<Sprite> children = new Vector<>();

    public void draw(AlphabetRenderer canvas) {
        int childCount = this.children.size();

        for(int i = 0; i < childCount; ++i) {
            Sprite child = this.children.get(i);
            child.draw(canvas);
        }

    }

    // The first child keeps its place; only the rest are shuffled and renumbered.
    public void shuffleChildren() {
        // subList(1, size) needs at least one child, so an empty group throws here; shuffling the
        // view reorders the backing Vector in place.
        Collections.shuffle(this.children.subList(1, this.children.size()));

        // Keeps spriteIndex equal to list position; with four children, the three after the first
        // are permuted and renumbered 1, 2, 3.
        for(int i = 1; i < this.children.size(); ++i) {
            Sprite child = this.children.get(i);
            child.spriteIndex = i;
        }

    }

    public boolean addChild(Sprite child) {
        return this.children.add(child);
    }

    public void clearChildren() {
        this.children.clear();
    }

    public Sprite getChild(int index) {
        return this.children.get(index);
    }

    public int getChildCount() {
        return this.children.size();
    }
}
