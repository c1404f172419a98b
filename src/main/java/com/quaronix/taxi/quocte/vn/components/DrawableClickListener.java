package com.quaronix.taxi.quocte.vn.components;

/** Told when a compound drawable of a CustomEditText is tapped. */
public interface DrawableClickListener {
    enum DrawablePosition { RIGHT }

    void onClick(DrawablePosition target);
}
