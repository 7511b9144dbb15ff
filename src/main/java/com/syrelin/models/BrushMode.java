package com.syrelin.models;

/**
 * Enumeração dos modos de operação do pincel.
 */
public enum BrushMode {
    /**
     * Brush checks modes with valueOf, so renaming a constant breaks click actions that use the
     * old name.
     */
    NONE,
    RECTANGULAR,
    ELLIPSE,
    SINGLE,
    RECTANGULAR_O,
    ELLIPSE_O,
    LINE,
    CURVE,
    COPY,
    NEXT
}
