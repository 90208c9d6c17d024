/**
 * The same level loader as Depo, for a 12-pixel tile set loaded from /depo128.png, with every
 * pixel offset scaled down. Its fields shadow all of Depo's, and it is built through Depo's
 * pass-through constructor, so Depo's own fields and arrays stay unset and only the methods here
 * act on this layer. init fills the cells and then calls its own private setRestrictedAreas. tick
 * animates the same three animated tiles on the same eight-call cycle.
 */
class Depo128 extends Depo {

    /**
     * Counts tick calls modulo 8.
     */
    private int tickCount = 0;
    private int animTick = 0;
    private Levels levels = new Levels();

    private static final int WIDTH_IN_TILES = 11;
    private static final int HEIGHT_IN_TILES = 16;
    private static final int TILE_WIDTH = 12;
    private static final int TILE_HEIGHT = 12;

    /**
     * Must not exceed 11 by 16, the layer size passed to super.
     */
    private int currentWidthInTiles;
    private int currentHeightInTiles;
    private int[][] cellTiles;
    public long fullTime;
    public int numberOfHouses;
    public int[][] houseCoords;
    public int pickUpTile;
    public int startPosition;
    public int destPosition;
    /**
     * {left, top, right, bottom} in pixels of 12-pixel tiles; only the first numberOfRestAreas
     * rows are current.
     */
    private int[][] restAreas;
    private int[] pickUpArea;
    private int[] destArea;
    public int numberOfRestAreas = 0;

    /**
     * Same order as Depo.init: Levels data first, then cells, then the derived rectangles that
     * read those fields.
     */
    public void init(int level) {
        // получаем данные о уровне из класс Levels
        levels.init(level);
        // размер игрового поля
        this.currentWidthInTiles = levels.currentWidthInTiles;
        this.currentHeightInTiles = levels.currentHeightInTiles;
        // массив с ячейками уровня
        this.cellTiles = levels.cellTiles;
        // время на уровень
        this.fullTime = levels.fullTime;
        // количество домов
        this.numberOfHouses = levels.numberOfHouses;
        // координаты домов
        this.houseCoords = levels.houseCoords;
        // индекс тайла, на котором нужно забрать груз
        this.pickUpTile = levels.pickUpTile;
        // место разгрузки 0-слева, иначе справа
        this.destPosition = levels.destPosition;
        // начальная позиция
        this.startPosition = levels.startPosition;
        // задаем 3 анимационных тайла: в точке загрузки и 2 на стрелках
        this.setAnimatedTile(-1, pickUpTile);
        this.setAnimatedTile(-2, 23);
        this.setAnimatedTile(-3, 24);
        // рисуем поле из тайлов
        for (int j = 0; j < this.currentHeightInTiles; j++) {
            for (int i = 0; i < this.currentWidthInTiles; i++) {
                // cellTiles is row-major while setCell takes the column first.
                this.setCell(i, j, cellTiles[j][i]);
            }
        }
        // Reads every field assigned above, so it stays last.
        this.setRestrictedAreas();
    }

    private void setRestrictedAreas() {
        // устанавливаем координаты запрещенных для грузовика областей
        numberOfRestAreas = 0;
        int inRowOf22 = 0;
        // первая зона - границы поля
        restAreas[numberOfRestAreas][0] = 7;
        restAreas[numberOfRestAreas][1] = 7;
        restAreas[numberOfRestAreas][2] = this.currentWidthInTiles * TILE_WIDTH - 7;
        restAreas[numberOfRestAreas][3] = this.currentHeightInTiles * TILE_HEIGHT - 7;
        numberOfRestAreas++;
        // заполняем массив с координатами запрещенных областей по тайлам поля
        for (int j = 0; j < this.currentHeightInTiles; j++) {
            for (int i = 0; i < this.currentWidthInTiles; i++) {
                // начало ряда тайлов 22
                if (cellTiles[j][i] == 22 && inRowOf22 == 0) {
                    // A run of tile 22 opens 5 pixels down the row; 22 in columns 2 to 4 of row 5
                    // gives x 24, y 65.
                    restAreas[numberOfRestAreas][0] = i * TILE_WIDTH;
                    restAreas[numberOfRestAreas][1] = j * TILE_HEIGHT + 5;
                    inRowOf22 = 1;
                }
                // конец ряда тайлов 22
                if (cellTiles[j][i] != 22 && inRowOf22 != 0) {
                    // Closed at the first non-22 cell, giving x 60, y 67 for that example;
                    // inRowOf22 survives row ends, so a run reaching the last column closes on a
                    // later row.
                    restAreas[numberOfRestAreas][2] = i * TILE_WIDTH;
                    restAreas[numberOfRestAreas][3] = j * TILE_HEIGHT + 7;
                    inRowOf22 = 0;
                    numberOfRestAreas++;
                }
                // зона столкновения для тайла 2
                if (cellTiles[j][i] == 2) {
                    // An 8x8 box inset 2 pixels; cell (1,1) gives 14, 14, 22, 22.
                    restAreas[numberOfRestAreas][0] = i * TILE_WIDTH + 2;
                    restAreas[numberOfRestAreas][1] = j * TILE_HEIGHT + 2;
                    restAreas[numberOfRestAreas][2] = i * TILE_WIDTH + 10;
                    restAreas[numberOfRestAreas][3] = j * TILE_HEIGHT + 10;
                    numberOfRestAreas++;
                }
                // записываем запрещенные зоны вокруг точки загрузки
                if (cellTiles[j][i] == -1) {
                    // A 2-pixel strip blocks one edge, with a 5-pixel pick-up zone beside it;
                    // value 3 blocks the right edge and puts the zone at x+5 to x+10.
                    if (pickUpTile == 3) {
                        restAreas[numberOfRestAreas][0] = i * TILE_WIDTH + 10;
                        restAreas[numberOfRestAreas][1] = j * TILE_HEIGHT;
                        restAreas[numberOfRestAreas][2] = i * TILE_WIDTH + 12;
                        restAreas[numberOfRestAreas][3] = j * TILE_HEIGHT + 12;
                        pickUpArea[0] = i * TILE_WIDTH + 5;
                        pickUpArea[1] = j * TILE_HEIGHT;
                        pickUpArea[2] = i * TILE_WIDTH + 10;
                        pickUpArea[3] = j * TILE_HEIGHT + 12;
                    }
                    // Value 5: left edge blocked, zone at x+2 to x+7.
                    if (pickUpTile == 5) {
                        restAreas[numberOfRestAreas][0] = i * TILE_WIDTH;
                        restAreas[numberOfRestAreas][1] = j * TILE_HEIGHT;
                        restAreas[numberOfRestAreas][2] = i * TILE_WIDTH + 2;
                        restAreas[numberOfRestAreas][3] = j * TILE_HEIGHT + 12;
                        pickUpArea[0] = i * TILE_WIDTH + 2;
                        pickUpArea[1] = j * TILE_HEIGHT;
                        pickUpArea[2] = i * TILE_WIDTH + 7;
                        pickUpArea[3] = j * TILE_HEIGHT + 12;
                    }
                    // Value 7: top edge blocked, zone at y+2 to y+7.
                    if (pickUpTile == 7) {
                        restAreas[numberOfRestAreas][0] = i * TILE_WIDTH;
                        restAreas[numberOfRestAreas][1] = j * TILE_HEIGHT;
                        restAreas[numberOfRestAreas][2] = i * TILE_WIDTH + 12;
                        restAreas[numberOfRestAreas][3] = j * TILE_HEIGHT + 2;
                        pickUpArea[0] = i * TILE_WIDTH;
                        pickUpArea[1] = j * TILE_HEIGHT + 2;
                        pickUpArea[2] = i * TILE_WIDTH + 12;
                        pickUpArea[3] = j * TILE_HEIGHT + 7;
                    }
                    // Value 9: bottom edge blocked, zone at y+5 to y+10.
                    if (pickUpTile == 9) {
                        restAreas[numberOfRestAreas][0] = i * TILE_WIDTH;
                        restAreas[numberOfRestAreas][1] = j * TILE_HEIGHT + 10;
                        restAreas[numberOfRestAreas][2] = i * TILE_WIDTH + 12;
                        restAreas[numberOfRestAreas][3] = j * TILE_HEIGHT + 12;
                        pickUpArea[0] = i * TILE_WIDTH;
                        pickUpArea[1] = j * TILE_HEIGHT + 5;
                        pickUpArea[2] = i * TILE_WIDTH + 12;
                        pickUpArea[3] = j * TILE_HEIGHT + 10;
                    }
                    // Advances for each -1 cell whatever pickUpTile is; with several such cells,
                    // pickUpArea keeps the last.
                    numberOfRestAreas++;
                }
            }
        }
        // записываем запрещенные зоны домов
        for (int j = 0; j < this.numberOfHouses; j++) {
            // Converts tile corners to pixels with the first corner moved back one tile: {2, 3, 4,
            // 5} gives 12, 24, 48, 60.
            restAreas[numberOfRestAreas][0] = this.houseCoords[j][0] * TILE_WIDTH - TILE_WIDTH;
            restAreas[numberOfRestAreas][1] = this.houseCoords[j][1] * TILE_HEIGHT - TILE_HEIGHT;
            restAreas[numberOfRestAreas][2] = this.houseCoords[j][2] * TILE_WIDTH;
            restAreas[numberOfRestAreas][3] = this.houseCoords[j][3] * TILE_HEIGHT;
            // All entries share 12 rows, and any more throw ArrayIndexOutOfBoundsException.
            numberOfRestAreas++;
        }
        // координаты разгрузки
        destArea[1] = (this.currentHeightInTiles - 3) * TILE_HEIGHT - 5;
        destArea[3] = this.currentHeightInTiles * TILE_HEIGHT;
        if (destPosition == 0) {
            destArea[0] = 0;
            // Left drop-off: x 0 to 66.
            destArea[2] = TILE_WIDTH * 5 + 6;
        } else {
            // Right drop-off: a width of 11 gives x 66 to 132.
            destArea[0] = (this.currentWidthInTiles - 5) * TILE_WIDTH - 6;
            destArea[2] = this.currentWidthInTiles * TILE_WIDTH;
        }
    }

    public int getCurrentWidth() {
        return this.currentWidthInTiles * TILE_WIDTH;
    }

    public int getCurrentHeight() {
        return this.currentHeightInTiles * TILE_HEIGHT;
    }

    /**
     * Returns the whole array, not only the current rows.
     */
    public int[][] getRestrictedAreas() {
        return this.restAreas;
    }

    public int getNumberOfRestrictedAreas() {
        return this.numberOfRestAreas;
    }

    public long getFullTime() {
        return this.fullTime;
    }

    public int[] getPickUpArea() {
        return this.pickUpArea;
    }

    public int[] getDestArea() {
        return this.destArea;
    }

    public int getStartPosition() {
        return this.startPosition;
    }

    /**
     * Creation order fixes indices -1, -2, -3 for this layer's animated tiles; pickUpTile is 0
     * until init.
     */
    Depo128() {
        // загружаем изображения для тайлов уровня
        super(WIDTH_IN_TILES, HEIGHT_IN_TILES, TruckMIDlet.createImage("/depo128.png"), TILE_WIDTH, TILE_HEIGHT);
        // создаем анимацию в точке погрузки
        this.createAnimatedTile(pickUpTile);
        // создаем анимацию на стрелках в точке разгрузки
        this.createAnimatedTile(23);
        this.createAnimatedTile(24);
        // координаты запрещенных для грузовика областей
        this.restAreas = new int[12][4];
        // координаты зоны загрузки
        this.pickUpArea = new int[4];
        // координаты зоны разгрузки
        this.destArea = new int[4];
    }

    /**
     * Every eighth call flips animTick, animating either the pick-up cell (pickUpTile,
     * pickUpTile+1) or the arrows (25/26, 27/28).
     */
    void tick(boolean alternate) {
        // The field is incremented before the modulo, so the count runs 1..7 and then 0.
        this.tickCount = ++tickCount % 8;
        if (this.tickCount == 0) {
            this.animTick = ++animTick % 2;
            // переключаем анимацию
            if (!alternate) {
                this.setAnimatedTile(-1, this.animTick + this.pickUpTile);
                this.setAnimatedTile(-2, 23);
                this.setAnimatedTile(-3, 24);
            } else {
                this.setAnimatedTile(-1, this.pickUpTile);
                this.setAnimatedTile(-2, this.animTick + 25);
                this.setAnimatedTile(-3, this.animTick + 27);
            }
        }
    }
}
