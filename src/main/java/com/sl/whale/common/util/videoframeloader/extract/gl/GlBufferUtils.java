package com.sl.whale.common.util.videoframeloader.extract.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Provides a set of utility methods to work with vertex and texture buffers.
 */
public class GlBufferUtils {

    /**
     * Generates buffer with vertices coordinates for the rectangle
     * on which the input video frame will be rendered to.
     *
     * @return FloatBuffer of vertex coordinates
     */
    public static java.nio.FloatBuffer createVertexBuffer() {
        // Four x, y, z vertices in the order top-left, bottom-left, top-right, bottom-right. Drawn
        // as a four-vertex triangle strip, they cover the whole -1..1 clip-space square.
        float[] vertexArray = {
                -1.0f, 1.0f, 0.0f,
                -1.0f, -1.0f, 0.0f,
                1.0f, 1.0f, 0.0f,
                1.0f, -1.0f, 0.0f,
        };

        // Each float takes 4 bytes, so 12 floats need 48 bytes. The buffer is direct and in native
        // byte order so GL can read it as client memory.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertexArray.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertexArray);
        // put() leaves the position at the end. Rewinding makes readers start at the first
        // coordinate.
        vertexBuffer.position(0);

        return vertexBuffer;
    }

    /**
     * Generates buffer with texture coordinates.
     *
     * @return FloatBuffer of texture coordinates
     */
    public static java.nio.FloatBuffer createTextureBuffer() {

        // Each pair matches the vertex at the same index, so the top vertices get t = 1 and the
        // bottom vertices get t = 0.
        float[] textureArray = {
                0.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 1.0f,
                1.0f, 0.0f
        };

        ByteBuffer bb = ByteBuffer.allocateDirect(textureArray.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer textureBuffer = bb.asFloatBuffer();
        textureBuffer.put(textureArray);
        textureBuffer.position(0);

        return textureBuffer;
    }

    /**
     * Generates matrix for the uniform shader values transformations,
     * it is used to properly project an input frame on the rectangle
     * on which video frame is going to be rendered.
     *
     * @return float[] identity matrix of size 4x4.
     */
    public static float[] createIdentityMatrix() {

        float[] matrix = new float[16];
        android.opengl.Matrix.setIdentityM(matrix, 0);

        return matrix;
    }
}
