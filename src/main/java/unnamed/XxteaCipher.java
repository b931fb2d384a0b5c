/*
 * Symmetric block encryption of byte arrays with a four-int key. Encrypt packs the bytes into
 * little-endian ints with the plain length appended as an extra word, runs mixing rounds over the
 * whole int array, and unpacks every word. Decrypt unpacks the ciphertext, reverses the rounds,
 * and uses the trailing length word to trim the output. Both return an empty input unchanged.
 */
package unnamed;

public class XxteaCipher {

    private XxteaCipher() {
    }

    public static byte[] encrypt(byte[] src, byte[] keys) {
        if (src.length == 0) {
            return src;
        }

        int[] v = toIntArray(src, true);
        int[] k = toIntArray(keys, false);

        v = encryptBlock(v, k);

        return toByteArray(v, false);
    }

    public static byte[] decrypt(byte[] src, byte[] keys) {
        if (src.length == 0) {
            return src;
        }

        int[] v = toIntArray(src, false);
        int[] k = toIntArray(keys, false);

        v = decryptBlock(v, k);

        return toByteArray(v, true);
    }

    private static int[] encryptBlock(int[] v, int[] k) {
        int n;
        int z;
        int y;
        int p;
        int q;
        int sum = 0;
        int e;

        n = v.length - 1;
        if (n < 1) {
            return v;
        }

        // Keys shorter than four ints are zero-padded. Only indexes 0 to 3 are ever read, since (p
        // & 3) ^ e stays in that range.
        if (k.length < 4) {
            int[] key = new int[4];

            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        z = v[n];
        y = v[0];
        // The round count shrinks as the array grows: with 3 ints, n = 2 and q = 6 + 52/3 = 23
        // rounds.
        q = 6 + 52 / (n + 1);

        while (q-- > 0) {
            // Subtracting 0x61C88647 equals adding 0x9E3779B9 modulo 2^32, so after q rounds sum
            // is q * 0x9E3779B9, which is the value decryption starts from.
            sum -= 0x61C88647;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ (sum ^ y) + (k[(p & 3) ^ e] ^ z);
            }
            y = v[0];
            z = v[n] += ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ (sum ^ y) + (k[(p & 3) ^ e] ^ z);
        }

        return v;
    }

    private static int[] decryptBlock(int[] v, int[] k) {
        int n;
        int z;
        int y;
        int p;
        int q;
        int sum;
        int e;

        n = v.length - 1;
        if (n < 1) {
            return v;
        }

        if (k.length < 4) {
            int[] key = new int[4];

            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        z = v[n];
        y = v[0];
        q = 6 + 52 / (n + 1);

        sum = q * 0x9E3779B9;
        // sum comes back to zero after exactly q subtractions, so the rounds run in reverse order.
        while (sum != 0) {
            e = (sum >>> 2) & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ (sum ^ y) + (k[(p & 3) ^ e] ^ z);
            }
            z = v[n];
            y = v[0] -= ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ (sum ^ y) + (k[(p & 3) ^ e] ^ z);
            sum -= 0x9E3779B9;
        }

        return v;
    }

    private static int[] toIntArray(byte[] src, boolean last) {
        int[] data;

        if ((src.length & 3) == 0) {
            data = new int[src.length >>> 2];
        } else {
            data = new int[(src.length >>> 2) + 1];
        }

        if (last) {
            data = new int[data.length + 1];
            // Example: 5 bytes need 2 ints, and this length word makes 3, with data[2] = 5.
            data[data.length - 1] = src.length;
        }

        for (int i = 0, len = src.length; i < len; ++i) {
            data[i >>> 2] |= (src[i] & 0xff) << ((i & 3) << 3);
        }

        return data;
    }

    private static byte[] toByteArray(int[] src, boolean last) {
        byte data[];
        int v;
        int size = src.length << 2;

        if (last) {
            v = src[src.length - 1];
            // A trailing length that is negative or larger than the unpacked size is rejected by
            // returning null.
            if (v < 0 || v > size) {
                return null;
            }
            data = new byte[v];
        } else {
            data = new byte[size];
        }

        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (byte) (src[i >>> 2] >>> ((i & 3) << 3) & 0xff);
        }

        return data;
    }
}
