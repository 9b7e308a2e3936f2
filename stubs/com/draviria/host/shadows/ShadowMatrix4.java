// Host stand-in for libGDX's Matrix4 natives (libGDX natives under Robolectric), used only by the
// Robolectric runs, where libGDX 0.9.9 has no native library: the products, inverse and projections that
// the cameras compute, done in Java on column-major 4x4 matrices.
package com.draviria.host.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.math.Matrix4;

@Implements(value = Matrix4.class, isInAndroidSdk = false)
public class ShadowMatrix4 {

    /** mata becomes mata times matb. */
    @Implementation
    protected static void mul(float[] mata, float[] matb) {
        float[] product = new float[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += mata[k * 4 + row] * matb[col * 4 + k];
                }
                product[col * 4 + row] = sum;
            }
        }
        System.arraycopy(product, 0, mata, 0, 16);
    }

    /** Inverts values in place by Gauss-Jordan elimination; false, with values kept, if it is singular. */
    @Implementation
    protected static boolean inv(float[] values) {
        double[][] rows = new double[4][8];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                rows[row][col] = values[col * 4 + row];
            }
            rows[row][4 + row] = 1;
        }
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int row = col + 1; row < 4; row++) {
                if (Math.abs(rows[row][col]) > Math.abs(rows[pivot][col])) {
                    pivot = row;
                }
            }
            if (rows[pivot][col] == 0) {
                return false;
            }
            double[] swap = rows[col];
            rows[col] = rows[pivot];
            rows[pivot] = swap;
            double scale = rows[col][col];
            for (int c = 0; c < 8; c++) {
                rows[col][c] /= scale;
            }
            for (int row = 0; row < 4; row++) {
                double factor = rows[row][col];
                if (row != col && factor != 0) {
                    for (int c = 0; c < 8; c++) {
                        rows[row][c] -= factor * rows[col][c];
                    }
                }
            }
        }
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                values[col * 4 + row] = (float) rows[row][4 + col];
            }
        }
        return true;
    }

    /** Projects numVecs (x, y, z) points of vecs, stride floats apart from offset, with the w divide. */
    @Implementation
    protected static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
        for (int i = 0, v = offset; i < numVecs; i++, v += stride) {
            float x = vecs[v], y = vecs[v + 1], z = vecs[v + 2];
            float w = mat[3] * x + mat[7] * y + mat[11] * z + mat[15];
            vecs[v] = (mat[0] * x + mat[4] * y + mat[8] * z + mat[12]) / w;
            vecs[v + 1] = (mat[1] * x + mat[5] * y + mat[9] * z + mat[13]) / w;
            vecs[v + 2] = (mat[2] * x + mat[6] * y + mat[10] * z + mat[14]) / w;
        }
    }
}
