package com.selvanix.music.component.view;

/**
 * Two or four int values: a size (first = width, second = height) or four paddings (left, top,
 * right, bottom).
 */
public class ValueHolder {
    public int first;
    public int second;
    public int third;
    public int fourth;

    public ValueHolder(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public ValueHolder(int first, int second, int third, int fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public int getWidth() {
        return first;
    }

    public int getHeight() {
        return second;
    }
}
