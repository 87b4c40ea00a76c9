package cz.brineria.util.paint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered list of images painted by {@link SwingCanvas}; subclasses may change how it keeps them.
 */
public class Images implements Iterable<Image> {

    private final List<Image> images = new ArrayList<>();

    public void add(Image image) {
        images.add(image);
    }

    public void remove(Image image) {
        images.remove(image);
    }

    public void clear() {
        images.clear();
    }

    @Override
    public Iterator<Image> iterator() {
        return images.iterator();
    }

}
