/*
 * Holds two public constant arrays of integer attribute ids, defined here and not computed.
 */
package app.attrs;

/**
 * Styleable attribute id arrays.
 */
public abstract class ResourceAttrs {
    public static final int[] layoutAttrIds = new int[]{2130969284, 2130969741};

    public static final int[] styleAttrIds = new int[]{
        16842931,
        2130969297, 2130969298, 2130969299, 2130969344,
        2130969356, 2130969357
    };
}
