// Stand-in for Paper's org.bukkit.util.Transformation: a display entity's translation, rotations
// and scale, which the stand-in does not draw.
package org.bukkit.util;

import org.joml.AxisAngle4f;
import org.joml.Vector3f;

public class Transformation {
    /**
     * Keeps none of its arguments, unlike Paper's.
     */
    public Transformation(Vector3f translation, AxisAngle4f leftRotation, Vector3f scale, AxisAngle4f rightRotation) {
    }
}
