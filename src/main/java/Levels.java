// Yards of the levels, read by Depo and Depo128
class Levels {
    /**
     * init gives every level other than 1 and 2 the third yard, and TruckCanvas compares
     * midlet.level with this count to choose between the next-level menu and the all-levels-done
     * menu.
     */
    static final int NUMBER_OF_LEVELS = 3;

    /**
     * Set by init from the grid. The width is the number of entries in row 0, which is 11 in every
     * level, and the height is the number of rows, 16.
     */
    int currentWidthInTiles; // Size of the yard
    int currentHeightInTiles;
    int[][] cellTiles; // Tiles of the yard [row][column]: 1 ground, 2 post,
    // 11 road, 12 house, 13 grass, 22 fence, -1 pick-up door, -2 and -3 the
    // arrows of the exit mark
    long fullTime; // Time for the level in seconds
    /**
     * Always equal to houseCoords.length once init has run.
     */
    int numberOfHouses;
    /**
     * The values are one more than the array indexes: level 1's house { 1, 11, 1, 13 } covers
     * column index 0 and row indexes 10 to 12 of cellTiles, which are the cells holding 12.
     */
    int[][] houseCoords; // [house][x1, y1, x2, y2] in tiles, counted from 1
    /**
     * Level 1's door is in row 12, column 1, with the house in column 0 to its left, so the value
     * is 5. Level 3's door has the house below it, so it takes 9.
     */
    int pickUpTile; // Door's side of its cell: 3 right, 5 left, 7 top, 9
    // bottom
    int destPosition; // Exit mark on the road: 0 left, 1 right
    int startPosition; // Truck on the road: 0 left, 1 right

    /**
     * Must run before any field is read. The three derived fields are computed after the branch
     * from whichever arrays it chose, so a new level only needs its grid, houses, door side,
     * positions and time.
     */
    void init(int level) {
        if (level == 1) {
            cellTiles = new int[][] {
                    { 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 12, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 12, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 12, -1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11 },
                    { 11, -2, -3, 11, 11, 11, 11, 11, 11, 11, 11 },
                    { 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11 } };
            houseCoords = new int[][] { { 1, 11, 1, 13 } };
            pickUpTile = 5;
            destPosition = 0;
            startPosition = 0;
            // TruckCanvas turns this into 90 * 20 = 1800 ticks, after which the game is over.
            fullTime = 90;
        } else if (level == 2) {
            cellTiles = new int[][] {
                    { 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 12, 12, 12, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 12, 12, 12, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 12 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, -1, 12 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 12 },
                    { 2, 22, 22, 22, 1, 1, 1, 1, 1, 1, 2 },
                    { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
                    { 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11 },
                    { 11, -2, -3, 11, 11, 11, 11, 11, 11, 11, 11 },
                    { 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11 } };
            // The first house covers columns 3 to 5 and rows 3 to 4. The second covers column 10
            // and rows 8 to 10, beside the door in row 9, column 9.
            houseCoords = new int[][] { { 4, 4, 6, 5 }, { 11, 9, 11, 11 } };
            pickUpTile = 3;
            destPosition = 0;
            startPosition = 1;
            fullTime = 120;
        } else {
            cellTiles = new int[][] {
                    { 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 2, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13 },
                    { 13, 2, 1, 1, -1, 1, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 12, 12, 12, 1, 1, 1, 1, 13 },
                    { 13, 1, 1, 12, 12, 12, 1, 1, 1, 1, 13 },
                    { 2, 22, 22, 22, 22, 22, 22, 1, 1, 1, 2 },
                    { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
                    { 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11 },
                    { 11, 11, 11, 11, 11, 11, 11, 11, -2, -3, 11 },
                    { 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11 } };
            houseCoords = new int[][] { { 4, 10, 6, 11 } };
            pickUpTile = 9;
            // The exit arrows of this yard are in columns 8 and 9 of row 14, at the right end of
            // the road, while those of levels 1 and 2 are in columns 1 and 2.
            destPosition = 1;
            startPosition = 0;
            fullTime = 150;
        }

        currentHeightInTiles = cellTiles.length;
        // Row 0 gives the width, so every row must be as long. Eleven columns make a 176-pixel
        // yard on 16-pixel tiles and a 132-pixel one on 12-pixel tiles.
        currentWidthInTiles = cellTiles[0].length;
        numberOfHouses = houseCoords.length;
    }
}
