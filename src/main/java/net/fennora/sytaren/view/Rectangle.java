package net.fennora.sytaren.view;

/**
 * An area given by its left-top corner and its size, in pixels.
 */
public class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle() {
    }

    public Rectangle(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getCenterX() {
        // Dividing by 2.0 keeps the half pixel. Example: x 10 and width 5 give 12.5.
        return x + width / 2.0;
    }

    public double getCenterY() {
        return y + height / 2.0;
    }

    public boolean isEmpty() {
        // A zero or negative size counts as empty.
        return width <= 0 || height <= 0;
    }

    public boolean contains(float px, float py) {
        // Right and bottom edges are exclusive, and an empty rectangle contains no point.
        return !isEmpty() && px >= x && px < x + width && py >= y && py < y + height;
    }

    @Override
    public String toString() {
        return "Rectangle[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
    }
}
