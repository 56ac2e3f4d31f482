/*
 * Holds a rectangle as a corner plus a width and height. Its clipping, overlap, union and point
 * tests all treat the right and bottom edges as inside.
 */
package unnamed;

// Axis-aligned rectangle
public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public final void set(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Clamps this rectangle to the box at (n, n2) that is n3 wide and n4 high. A rectangle fully
     * outside ends up with zero width or height at the nearest box edge. For example, (5,5,20,20)
     * clipped to (10,0,10,100) becomes (10,5,10,20), and (30,0,5,5) clipped to (0,0,10,10) becomes
     * (10,0,0,5).
     */
    public final void clipTo(final int n, final int n2, final int n3, final int n4) {
        final int n5 = n + n3;
        final int n6 = n2 + n4;
        int x = this.x;
        int y = this.y;
        int n7 = this.x + this.width;
        int n8 = this.y + this.height;
        if(x < n) {
            x = n;
        } else if(x > n5) {
            x = n5;
        }
        if(y < n2) {
            y = n2;
        } else if(y > n6) {
            y = n6;
        }
        if(n7 > n5) {
            n7 = n5;
        }
        if(n7 < x) {
            n7 = x;
        }
        if(n8 > n6) {
            n8 = n6;
        }
        if(n8 < y) {
            n8 = y;
        }
        this.x = x;
        this.y = y;
        this.width = n7 - x;
        this.height = n8 - y;
    }

    public final boolean intersects(final Rect rect) {
        return this.overlaps(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Comparisons are inclusive, so rectangles that only share an edge count as overlapping:
     * (0,0,10,10) and (10,0,5,5) give true.
     */
    public final boolean overlaps(final int n, final int n2, final int n3, final int n4) {
        final int n5 = n + n3;
        final int n6 = n2 + n4;
        final int x = this.x;
        final int y = this.y;
        final int n7 = this.x + this.width;
        final int n8 = this.y + this.height;
        return n <= n7 && n5 >= x && n2 <= n8 && n6 >= y;
    }

    /**
     * Grows this rectangle to the bounding box of both, including any zero-size one: (0,0,0,0)
     * joined with (10,10,5,5) gives (0,0,15,15).
     */
    public final void union(final Rect rect) {
        final int x = rect.x;
        final int y = rect.y;
        final int n = rect.x + rect.width;
        final int n2 = rect.y + rect.height;
        final int x2 = this.x;
        final int y2 = this.y;
        final int n3 = this.x + this.width;
        final int n4 = this.y + this.height;
        final int min = Math.min(x2, x);
        final int min2 = Math.min(y2, y);
        final int max = Math.max(n3, n);
        final int max2 = Math.max(n4, n2);
        this.x = min;
        this.y = min2;
        this.width = max - min;
        this.height = max2 - min2;
    }

    /**
     * Tests whether point (n5, n6) lies in the rectangle at (n, n2) sized n3 by n4, edges
     * included.
     */
    public static boolean contains(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        return n5 >= n && n6 >= n2 && n5 <= n + n3 && n6 <= n2 + n4;
    }
}
