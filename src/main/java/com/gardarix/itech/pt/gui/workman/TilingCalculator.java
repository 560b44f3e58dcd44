package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.io.job.Crop;
import com.gardarix.itech.pt.io.job.TilingInfo;
import com.gardarix.itech.pt.tiling.TilingTemplate;
import com.gardarix.itech.pt.tiling.TilingTemplateLoadingPolicy;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Splits an image into tiles. The crop frame marks the part of the image to print, and the
 * vertical and horizontal tile lines inside it cut that part into columns and rows. Each tile
 * reaches past the lines it shares with its neighbours by the overlap (a negative overlap leaves
 * a gap instead). All lengths are in millimeters of the image as placed, so they follow the
 * image when it is resized.
 * <p>
 * Observers are told of changes through notifyTilingCalculatorObservers; the setters used while
 * a whole state is replaced leave the notification to their caller.
 *
 * @see TilingPreview
 * @see TilingCropFrame
 * @see TileLine
 */
public class TilingCalculator extends ObservableTilingCalculator
{
    /**
     * The extension of the tiling template files on the server.
     */
    public static final String TEMPLATE_FILE_EXT = ".txt";

    /**
     * The name of the template that getDefaultTilingTemplate returns.
     */
    private static final String DEFAULT_TEMPLATE_NAME = "Default";

    /**
     * Orders lines by their position on their own axis, x for vertical lines and y for horizontal
     * ones; rotate90 uses it to sort the lists after swapping them.
     */
    private static final Comparator LINE_ORDER = new Comparator()
    {
        public int compare(Object a, Object b)
        {
            return Double.compare(position((TileLine) a), position((TileLine) b));
        }
    };

    /**
     * The preview whose image is tiled, or null when there is no display (a print gateway).
     */
    private final TilingPreview preview;

    /**
     * The size the image had before any resize; getImageSizePercent and restoreOriginalImageSize
     * measure against it.
     */
    private Size2D originalImageSize = new Size2D();
    private Size2D imageSize = new Size2D();
    /**
     * rotate90 steps it through 0 to 3.
     */
    private int imageRotation;
    private boolean maintainImageAspectRatio = true;

    private final TilingCropFrame cropFrame = new TilingCropFrame();
    /**
     * Both lists are kept in order of position; getBoundaries and canMoveLine take a line's
     * neighbours by index, so anything that reorders lines must sort them again.
     */
    private final List<TileLine> verticalLines = new ArrayList<TileLine>();
    private final List<TileLine> horizontalLines = new ArrayList<TileLine>();

    /**
     * The horizontal (width) and vertical (height) overlap.
     */
    private Size2D overlap = new Size2D();
    private Size2D margins = new Size2D();
    private double cropMarkWidth;
    private boolean imageLabelEnabled;
    private boolean imageMarkEnabled;
    private boolean tileMarkEnabled;

    public TilingCalculator(TilingPreview preview)
    {
        this.preview = preview;
    }

    /**
     * Loads a template onto the current image. With AUTO_ROTATE a template whose orientation
     * differs from the image's is turned a quarter turn first. With AUTO_SCALE the image is
     * resized to the template's image size (by the smaller factor while the aspect ratio is kept);
     * otherwise the template's lengths are used as they are, cut to the image. With AUTO_GENERATE
     * the tiling is extended to the whole image with more tiles of the template's tile size.
     */
    public void applyLoadingPolicy(TilingTemplate template, TilingTemplateLoadingPolicy policy)
    {
        TilingInfo info = template.getTilingInfo();
        double templateWidth = info.getXTemplateImageMM();
        double templateHeight = info.getYTemplateImageMM();
        // Only when all four sizes are positive. A square counts as not wide, so a square template
        // on a wide image is turned; a 300 x 200 template on a 100 x 150 image is turned too.
        boolean rotate = policy.AUTO_ROTATE && templateWidth > 0 && templateHeight > 0
            && imageSize.getWidth() > 0 && imageSize.getHeight() > 0
            && (templateWidth > templateHeight) != (imageSize.getWidth() > imageSize.getHeight());
        // The template's lines are taken from the crops' cuts.
        Tiling tiling = new Tiling(info, template.getCrops(), false);
        if (rotate)
        {
            // The transposed values are used from here on, also for scaling.
            tiling.transpose();
        }

        if (policy.AUTO_SCALE && tiling.templateWidth > 0 && tiling.templateHeight > 0
            && imageSize.getWidth() > 0 && imageSize.getHeight() > 0)
        {
            // E.g. a 200 x 300 template on a 100 x 100 image gives 2 and 3; with the aspect ratio
            // kept both become 2 and the image is 200 x 200.
            double sx = tiling.templateWidth / imageSize.getWidth();
            double sy = tiling.templateHeight / imageSize.getHeight();
            if (maintainImageAspectRatio)
            {
                sx = Math.min(sx, sy);
                sy = sx;
            }
            // Only the size changes; the crop frame and lines are not scaled, as setTiling
            // replaces them below. originalImageSize is kept, so the percent shows the scaling.
            imageSize = new Size2D(imageSize.getWidth() * sx, imageSize.getHeight() * sy);
        }

        if (policy.AUTO_GENERATE)
        {
            // Generated against the scaled size. E.g. boundaries 0, 100, 200 with tile size 100 on
            // a 450 mm width become 0, 100, 200, 300, 400, 450.
            tiling.xs = generate(tiling.xs, tiling.xTileSize, imageSize.getWidth());
            tiling.ys = generate(tiling.ys, tiling.yTileSize, imageSize.getHeight());
        }
        setTiling(tiling);
        // Observers are told once, after the whole state is replaced.
        notifyTilingCalculatorObservers();
    }

    /**
     * Tells if a line may be dragged to the point: it must be movable and stay strictly between
     * its neighbours (the next lines or the crop frame's edges).
     */
    public boolean canMoveLine(TileLine line, Point p)
    {
        // The lines of Y_AXIS are the vertical ones, held in verticalLines.
        List<TileLine> lines = (line.getAxis() == TileLine.Y_AXIS) ? verticalLines : horizontalLines;
        int index = lines.indexOf(line);
        // A line from elsewhere, or one that may not move, is refused.
        if (index < 0 || !line.isMoveAllowed())
        {
            return false;
        }
        boolean vertical = (line.getAxis() == TileLine.Y_AXIS);
        double low = (index == 0) ? (vertical ? cropFrame.getCropStartX() : cropFrame.getCropStartY()) : position(lines.get(index - 1));
        double high = (index == lines.size() - 1) ? (vertical ? cropFrame.getCropEndX() : cropFrame.getCropEndY()) : position(lines.get(index + 1));
        double value = vertical ? p.getX() : p.getY();
        // Strict, so a line never lands on a neighbour or an edge and no tile gets zero width;
        // e.g. between 50 and 100, 50 is refused and 51 accepted.
        return value > low && value < high;
    }

    /**
     * Finds the first column whose tile, with its overlaps and two margins, is wider than the
     * media.
     *
     * @param mediaWidthMM the width of the media in millimeters
     * @return the 1-based number of that column, or 0 when every column fits
     */
    public int checkForMaximumTileSize(double mediaWidthMM)
    {
        double[] xs = getBoundaries(cropFrame.getCropStartX(), verticalLines, cropFrame.getCropEndX());
        for (int c = 0; c < xs.length - 1; c++)
        {
            // As in createCrops, the outer edges take no overlap. E.g. cuts 0, 100, 200, 300 with
            // overlap 5 and margins 10: the middle column spans 95 to 205, 110 + 20 = 130 mm.
            double start = (c == 0) ? xs[c] : xs[c] - overlap.getWidth();
            double end = (c == xs.length - 2) ? xs[c + 1] : xs[c + 1] + overlap.getWidth();
            if (end - start + 2 * margins.getWidth() > mediaWidthMM)
            {
                // Columns are counted from 1, leaving 0 for all fitting.
                return c + 1;
            }
        }
        return 0;
    }

    /**
     * An image size is accepted when both sides are positive.
     */
    public boolean checkImageSize(Size2D size)
    {
        // A NaN side fails too, as comparisons with NaN are false.
        return size.getWidth() > 0 && size.getHeight() > 0;
    }

    /**
     * A size in percent of the original image is accepted when both percentages are positive.
     */
    public boolean checkImageSizePercent(Size2D percent)
    {
        return checkImageSize(percent);
    }

    /**
     * Builds the crops of a regular tiling: tiles of the given size from the start of the info's
     * crop area to its end, the last row and column taking what is left. A tile size of 0 or less
     * gives a single tile in that direction.
     */
    public static List createCrops(TilingInfo info, double xTileSizeMM, double yTileSizeMM)
    {
        // E.g. 0 to 250 with tile size 100 gives boundaries 0, 100, 200, 250.
        double[] xs = regularBoundaries(info.getXStartMM(), info.getXEndMM(), xTileSizeMM);
        double[] ys = regularBoundaries(info.getYStartMM(), info.getYEndMM(), yTileSizeMM);
        return createCrops(xs, ys, info.getXTileOverlapMM(), info.getYTileOverlapMM());
    }

    /**
     * Tiles are named r1c1, r1c2, ... row by row. Each tile's cut is the cell between its lines;
     * its printed area reaches past each inner line by the overlap.
     */
    private static List createCrops(double[] xs, double[] ys, double overlapX, double overlapY)
    {
        List crops = new ArrayList();
        for (int r = 0; r < ys.length - 1; r++)
        {
            for (int c = 0; c < xs.length - 1; c++)
            {
                Crop crop = new Crop();
                // Rows and columns are counted from 1, row first: r2c3 is row 2, column 3.
                crop.setTileName("r" + (r + 1) + "c" + (c + 1));
                crop.setCutStartXMM(xs[c]);
                crop.setCutStartYMM(ys[r]);
                crop.setCutEndXMM(xs[c + 1]);
                crop.setCutEndYMM(ys[r + 1]);
                // Outer edges are not extended, so no tile reaches past the crop area; a negative
                // overlap pulls the inner edges in and leaves a gap.
                crop.setStartXMM(c == 0 ? xs[c] : xs[c] - overlapX);
                crop.setStartYMM(r == 0 ? ys[r] : ys[r] - overlapY);
                crop.setEndXMM(c == xs.length - 2 ? xs[c + 1] : xs[c + 1] + overlapX);
                crop.setEndYMM(r == ys.length - 2 ? ys[r + 1] : ys[r + 1] + overlapY);
                // The tile size is the printed size with its overlaps: a middle cut of 100 to 200
                // with overlap 5 gives 95 to 205, 110 mm.
                crop.setTileXMM(crop.getEndXMM() - crop.getStartXMM());
                crop.setTileYMM(crop.getEndYMM() - crop.getStartYMM());
                crops.add(crop);
            }
        }
        return crops;
    }

    /**
     * Adds boundaries a tile size apart after the last one until the end is reached; with no tile
     * size the last boundary is moved to the end, unless it is the only one (the start).
     */
    private static double[] generate(double[] boundaries, double tileSize, double end)
    {
        List list = new ArrayList();
        // All boundaries but the last are kept as they are.
        for (int i = 0; i < boundaries.length - 1; i++)
        {
            list.add(new Double(boundaries[i]));
        }
        double last = boundaries[boundaries.length - 1];
        // With no tile size the last boundary is dropped and end takes its place below; a lone
        // start is kept. E.g. 0, 100, 200 with size 0 and end 450 give 0, 100, 450.
        if (tileSize > 0 || boundaries.length == 1)
        {
            list.add(new Double(last));
        }
        // The tileSize > 0 test keeps a zero or negative size from looping forever; b < end keeps
        // a boundary that falls on end from being added twice.
        for (double b = last + tileSize; tileSize > 0 && b < end; b += tileSize)
        {
            list.add(new Double(b));
        }
        // An end below the last boundary keeps the last one, so the final boundary is never below
        // it.
        list.add(new Double(Math.max(end, last)));
        double[] result = new double[list.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = ((Double) list.get(i)).doubleValue();
        }
        return result;
    }

    /**
     * The edges of the columns (or rows): the crop start, the lines and the crop end.
     */
    private static double[] getBoundaries(double start, List<TileLine> lines, double end)
    {
        // n lines give n + 2 boundaries and n + 1 cells.
        double[] boundaries = new double[lines.size() + 2];
        boundaries[0] = start;
        for (int i = 0; i < lines.size(); i++)
        {
            boundaries[i + 1] = position(lines.get(i));
        }
        boundaries[boundaries.length - 1] = end;
        return boundaries;
    }

    public int getColumnCount()
    {
        return verticalLines.size() + 1;
    }

    public TilingCropFrame getCropFrame()
    {
        return cropFrame;
    }

    public double getCropMarkWidth()
    {
        return cropMarkWidth;
    }

    /**
     * The template used when none is chosen: one tile over the whole image, at any size.
     */
    public static TilingTemplate getDefaultTilingTemplate()
    {
        // All zero, so the crops are a single zero-size tile r1c1. Loaded with AUTO_GENERATE,
        // boundaries 0, 0 with tile size 0 become 0 and the image width: one tile over the whole
        // image.
        TilingTemplate template = new TilingTemplate(DEFAULT_TEMPLATE_NAME);
        TilingInfo info = template.getTilingInfo();
        info.setTemplateName(DEFAULT_TEMPLATE_NAME);
        info.setXStartMM(0);
        info.setYStartMM(0);
        info.setXEndMM(0);
        info.setYEndMM(0);
        info.setXTileOverlapMM(0);
        info.setYTileOverlapMM(0);
        info.setXTileSizeMM(0);
        info.setYTileSizeMM(0);
        info.setXTemplateImageMM(0);
        info.setYTemplateImageMM(0);
        info.setIsRotateTemplate(false);
        info.setIsScaleImage(false);
        info.setIsGenerateTemplate(true);
        template.setCrops(createCrops(info, 0, 0));
        return template;
    }

    /**
     * The vertical lines, then the horizontal ones.
     */
    private List<TileLine> getLines()
    {
        List<TileLine> lines = new ArrayList<TileLine>(verticalLines);
        lines.addAll(horizontalLines);
        return lines;
    }

    /**
     * The lines between rows, from top to bottom.
     */
    public List<TileLine> getHorizontalLines()
    {
        // The live list, not a copy; changes to it change the tiling.
        return horizontalLines;
    }

    public int getImageRotation()
    {
        return imageRotation;
    }

    /**
     * The size of the image as placed, in millimeters.
     */
    public Size2D getImageSize()
    {
        return imageSize;
    }

    /**
     * The placed size in percent of the original size, e.g. 150 x 150 for an image enlarged by half.
     * An image without a size counts as 100%.
     */
    public Size2D getImageSizePercent()
    {
        // E.g. 300 mm placed from 200 mm gives 150.
        double width = originalImageSize.getWidth() > 0 ? imageSize.getWidth() / originalImageSize.getWidth() * 100 : 100;
        double height = originalImageSize.getHeight() > 0 ? imageSize.getHeight() / originalImageSize.getHeight() * 100 : 100;
        return new Size2D(width, height);
    }

    public boolean getMaintainImageAspectRatio()
    {
        return maintainImageAspectRatio;
    }

    /**
     * The horizontal (width) and vertical (height) tile margins.
     */
    public Size2D getMargins()
    {
        return margins;
    }

    /**
     * The horizontal (width) and vertical (height) overlap; negative values are gaps.
     */
    public Size2D getOverlap()
    {
        return overlap;
    }

    public int getRowCount()
    {
        return horizontalLines.size() + 1;
    }

    /**
     * The lines between columns, from left to right.
     */
    public List<TileLine> getVerticalLines()
    {
        return verticalLines;
    }

    /**
     * Sets the crop frame to the whole image and divides it evenly into rows and columns; 0 rows
     * or columns count as 1.
     */
    public void initialize(int rows, int columns)
    {
        // Replaces every line and tells no observer; divideEvenly keeps the crop frame and does
        // tell them.
        cropFrame.setCropArea(0, 0, imageSize.getWidth(), imageSize.getHeight());
        // E.g. a 300 mm width in 3 columns puts lines at 100 and 200.
        setLines(verticalLines, regularCount(0, imageSize.getWidth(), columns), TileLine.Y_AXIS);
        setLines(horizontalLines, regularCount(0, imageSize.getHeight(), rows), TileLine.X_AXIS);
    }

    public boolean isImageLabelEnabled()
    {
        return imageLabelEnabled;
    }

    public boolean isImageMarkEnabled()
    {
        return imageMarkEnabled;
    }

    public boolean isTileMarkEnabled()
    {
        return tileMarkEnabled;
    }

    /**
     * Loads the tiling of a printed job: its crop area, overlap, margins and marks, and the lines
     * between its tiles. With interposeOverlapRatio the lines are put midway between the printed
     * areas of neighbouring tiles; otherwise at the tiles' cuts.
     */
    public void loadFrom(TilingInfo info, List crops, boolean interposeOverlapRatio)
    {
        // The image size is left as it is, the tiling is cut to it, and no observer is told.
        setTiling(new Tiling(info, crops, interposeOverlapRatio));
    }

    /**
     * Moves the line to the point along its axis and tells the observers.
     */
    public void moveLine(TileLine line, Point p)
    {
        // Nothing is checked here; canMoveLine is the test for whether the point is allowed.
        line.move(p);
        notifyTilingCalculatorObservers();
    }

    private static double position(TileLine line)
    {
        // Only the first end point is read, as each line runs straight along its axis.
        return (line.getAxis() == TileLine.Y_AXIS) ? line.getX1() : line.getY1();
    }

    /**
     * Boundaries a tile size apart from start, the last tile taking what is left.
     */
    private static double[] regularBoundaries(double start, double end, double tileSize)
    {
        return generate(new double[] { start }, tileSize, end);
    }

    /**
     * Boundaries dividing start..end into count equal parts.
     */
    private static double[] regularCount(double start, double end, int count)
    {
        // A count of 0 or less gives one part and so no lines. E.g. 0 to 300 in 3 parts gives 0,
        // 100, 200, 300.
        int parts = Math.max(count, 1);
        double[] boundaries = new double[parts + 1];
        for (int i = 0; i <= parts; i++)
        {
            boundaries[i] = start + (end - start) * i / parts;
        }
        return boundaries;
    }

    /**
     * Puts the image back to its original size, keeping the tiling where it is on the image.
     */
    public void restoreOriginalImageSize()
    {
        // With no original size scaleImage changes nothing, yet observers are still told.
        scaleImage(originalImageSize.getWidth(), originalImageSize.getHeight());
        notifyTilingCalculatorObservers();
    }

    /**
     * Turns the image and its tiling a quarter turn clockwise.
     *
     * @param notify whether to tell the observers afterwards
     */
    public void rotate90(boolean notify)
    {
        // The lines are turned while the crop frame still has its old coordinates.
        for (TileLine line : getLines())
        {
            line.rotate90(cropFrame);
        }
        List<TileLine> formerVertical = new ArrayList<TileLine>(verticalLines);
        verticalLines.clear();
        verticalLines.addAll(horizontalLines);
        horizontalLines.clear();
        horizontalLines.addAll(formerVertical);
        // The turn can change the order of lines along their new axis, so both lists are sorted
        // again.
        Collections.sort(verticalLines, LINE_ORDER);
        Collections.sort(horizontalLines, LINE_ORDER);
        cropFrame.rotate();

        imageSize = new Size2D(imageSize.getHeight(), imageSize.getWidth());
        originalImageSize = new Size2D(originalImageSize.getHeight(), originalImageSize.getWidth());
        overlap = new Size2D(overlap.getHeight(), overlap.getWidth());
        margins = new Size2D(margins.getHeight(), margins.getWidth());
        // Counts quarter turns 0 to 3; a fourth turn brings it back to 0.
        imageRotation = (imageRotation + 1) % 4;
        // No preview without a display.
        if (preview != null)
        {
            preview.setImageNextRotation();
        }
        if (notify)
        {
            notifyTilingCalculatorObservers();
        }
    }

    /**
     * Resizes the image and scales the crop frame and the lines with it, so they keep their place
     * on the image. Sizes of 0 are ignored.
     */
    private void scaleImage(double width, double height)
    {
        // Non-positive sizes would give zero or infinite factors or collapse the tiling, so
        // nothing changes then.
        if (imageSize.getWidth() <= 0 || imageSize.getHeight() <= 0 || width <= 0 || height <= 0)
        {
            return;
        }
        // E.g. a width going from 200 to 300 mm gives 1.5, moving a line at 100 to 150.
        double sx = width / imageSize.getWidth();
        double sy = height / imageSize.getHeight();
        // Scaled from the image's origin, so the frame keeps its relative place.
        cropFrame.setCropArea(cropFrame.getCropStartX() * sx, cropFrame.getCropStartY() * sy,
            cropFrame.getCropEndX() * sx, cropFrame.getCropEndY() * sy);
        for (TileLine line : getLines())
        {
            line.setLine(line.getX1() * sx, line.getY1() * sy, line.getX2() * sx, line.getY2() * sy);
        }
        imageSize = new Size2D(width, height);
    }

    /**
     * The crop frame setters keep each edge on the image and the lines between the edges; the
     * lines are stretched to the new frame.
     */
    public void setCropFrameEndX(double value)
    {
        // An edge may meet the opposite one, leaving an empty crop area; the lines are then all
        // dropped.
        cropFrame.setCropEndX(clamp(value, cropFrame.getCropStartX(), imageSize.getWidth()));
        fitLinesToCropFrame();
    }

    public void setCropFrameEndY(double value)
    {
        cropFrame.setCropEndY(clamp(value, cropFrame.getCropStartY(), imageSize.getHeight()));
        fitLinesToCropFrame();
    }

    public void setCropFrameStartX(double value)
    {
        cropFrame.setCropStartX(clamp(value, 0, cropFrame.getCropEndX()));
        fitLinesToCropFrame();
    }

    public void setCropFrameStartY(double value)
    {
        cropFrame.setCropStartY(clamp(value, 0, cropFrame.getCropEndY()));
        fitLinesToCropFrame();
    }

    private static double clamp(double value, double low, double high)
    {
        // If low is above high the result is low.
        return Math.max(low, Math.min(value, high));
    }

    /**
     * Divides the crop frame evenly into rows and columns and tells the observers; 0 rows or
     * columns count as 1.
     */
    public void divideEvenly(int rows, int columns)
    {
        setLines(verticalLines, regularCount(cropFrame.getCropStartX(), cropFrame.getCropEndX(), columns), TileLine.Y_AXIS);
        setLines(horizontalLines, regularCount(cropFrame.getCropStartY(), cropFrame.getCropEndY(), rows), TileLine.X_AXIS);
        notifyTilingCalculatorObservers();
    }

    /**
     * Drops the lines that no longer lie inside the crop frame and stretches the others across it.
     */
    private void fitLinesToCropFrame()
    {
        for (Iterator<TileLine> i = verticalLines.iterator(); i.hasNext();)
        {
            TileLine line = i.next();
            // A line on an edge is dropped too, as it would leave a zero-width tile.
            if (line.getX1() <= cropFrame.getCropStartX() || line.getX1() >= cropFrame.getCropEndX())
                i.remove();
            else
                line.setLine(line.getX1(), cropFrame.getCropStartY(), line.getX1(), cropFrame.getCropEndY());
        }
        for (Iterator<TileLine> i = horizontalLines.iterator(); i.hasNext();)
        {
            TileLine line = i.next();
            if (line.getY1() <= cropFrame.getCropStartY() || line.getY1() >= cropFrame.getCropEndY())
                i.remove();
            else
                line.setLine(cropFrame.getCropStartX(), line.getY1(), cropFrame.getCropEndX(), line.getY1());
        }
    }

    public void setCropMarkWidth(double cropMarkWidth)
    {
        this.cropMarkWidth = cropMarkWidth;
    }

    /**
     * Sets the placed height; the width follows while the aspect ratio is kept.
     */
    public void setImageHeight(double height)
    {
        // E.g. 200 x 100 set to height 50 with the ratio kept gives 100 x 50.
        double width = maintainImageAspectRatio && imageSize.getHeight() > 0
            ? imageSize.getWidth() * height / imageSize.getHeight() : imageSize.getWidth();
        scaleImage(width, height);
    }

    public void setImageLabelEnabled(boolean imageLabelEnabled)
    {
        this.imageLabelEnabled = imageLabelEnabled;
    }

    public void setImageMarkEnabled(boolean imageMarkEnabled)
    {
        this.imageMarkEnabled = imageMarkEnabled;
    }

    /**
     * Sets the placed size in percent of the original size.
     */
    public void setImageSizePercent(Size2D percent)
    {
        // E.g. an original 200 x 100 at 150% is 300 x 150. With no original size scaleImage
        // ignores the call.
        scaleImage(originalImageSize.getWidth() * percent.getWidth() / 100,
            originalImageSize.getHeight() * percent.getHeight() / 100);
    }

    /**
     * Sets the placed width; the height follows while the aspect ratio is kept.
     */
    public void setImageWidth(double width)
    {
        double height = maintainImageAspectRatio && imageSize.getWidth() > 0
            ? imageSize.getHeight() * width / imageSize.getWidth() : imageSize.getHeight();
        scaleImage(width, height);
    }

    private void setLines(List<TileLine> lines, double[] boundaries, int axis)
    {
        // The old line objects are dropped; only the inner boundaries become lines, as the first
        // and last are the crop frame's edges. The crop frame must already be set, since the lines
        // are stretched across it.
        lines.clear();
        for (int i = 1; i < boundaries.length - 1; i++)
        {
            TileLine line;
            if (axis == TileLine.Y_AXIS)
            {
                line = TileLineFactory.createVerticalLine(boundaries[i], cropFrame.getCropStartY());
                line.setLine(boundaries[i], cropFrame.getCropStartY(), boundaries[i], cropFrame.getCropEndY());
            }
            else
            {
                line = TileLineFactory.createHorizontalLine(cropFrame.getCropStartX(), boundaries[i]);
                line.setLine(cropFrame.getCropStartX(), boundaries[i], cropFrame.getCropEndX(), boundaries[i]);
            }
            lines.add(line);
        }
    }

    public void setMaintainImageAspectRatio(boolean maintainImageAspectRatio)
    {
        this.maintainImageAspectRatio = maintainImageAspectRatio;
    }

    public void setMargins(double horizontal, double vertical)
    {
        // Unlike setOverlap this tells no observer.
        margins = new Size2D(horizontal, vertical);
    }

    /**
     * Takes a new image. The sizes are copied; a null size counts as no size.
     *
     * @param name the image name, or null when the image is cleared (not kept)
     * @param originalSize the image's own size in millimeters
     * @param size the size in millimeters at which the image is placed
     * @param rotation the image's rotation code
     */
    public void setNewImageAttributes(String name, Size2D originalSize, Size2D size, int rotation)
    {
        originalImageSize = (originalSize == null) ? new Size2D() : new Size2D(originalSize);
        imageSize = (size == null) ? new Size2D() : new Size2D(size);
        // The crop frame and lines keep their millimeter positions; they are not refitted to the
        // new image here.
        imageRotation = rotation;
    }

    public void setOverlap(double horizontal, double vertical)
    {
        overlap = new Size2D(horizontal, vertical);
        notifyTilingCalculatorObservers();
    }

    public void setTileMarkEnabled(boolean tileMarkEnabled)
    {
        this.tileMarkEnabled = tileMarkEnabled;
    }

    private void setTiling(Tiling tiling)
    {
        double[] xs = tiling.xs;
        double[] ys = tiling.ys;
        // The tiling is cut to the image when the image has a size.
        double width = imageSize.getWidth() > 0 ? imageSize.getWidth() : Double.MAX_VALUE;
        double height = imageSize.getHeight() > 0 ? imageSize.getHeight() : Double.MAX_VALUE;
        // Without an image size the edges are only kept from going below 0.
        cropFrame.setCropArea(clamp(xs[0], 0, width), clamp(ys[0], 0, height),
            clamp(xs[xs.length - 1], 0, width), clamp(ys[ys.length - 1], 0, height));
        // After the crop frame, as setLines stretches the lines across it; fitLinesToCropFrame
        // then drops lines that clamping left outside or on an edge.
        setLines(verticalLines, xs, TileLine.Y_AXIS);
        setLines(horizontalLines, ys, TileLine.X_AXIS);
        fitLinesToCropFrame();
        overlap = new Size2D(tiling.overlapX, tiling.overlapY);
        margins = new Size2D(tiling.marginX, tiling.marginY);
        cropMarkWidth = tiling.cropMarkWidth;
        imageMarkEnabled = tiling.imageMark;
        tileMarkEnabled = tiling.tileMark;
    }

    /**
     * The crops of the current tiling, row by row.
     */
    public List stageCrops()
    {
        // The same boundaries and overlaps that checkForMaximumTileSize measures.
        return createCrops(getBoundaries(cropFrame.getCropStartX(), verticalLines, cropFrame.getCropEndX()),
            getBoundaries(cropFrame.getCropStartY(), horizontalLines, cropFrame.getCropEndY()),
            overlap.getWidth(), overlap.getHeight());
    }

    /**
     * The tiling information of the current tiling. The tile size is recorded when all columns
     * (rows) but the last have the same size, so the tiling can be generated again. The template
     * name and image size are left to the caller.
     */
    public TilingInfo stageTilingInfo()
    {
        TilingInfo info = new TilingInfo();
        info.setXStartMM(cropFrame.getCropStartX());
        info.setYStartMM(cropFrame.getCropStartY());
        info.setXEndMM(cropFrame.getCropEndX());
        info.setYEndMM(cropFrame.getCropEndY());
        info.setXTileOverlapMM(overlap.getWidth());
        info.setYTileOverlapMM(overlap.getHeight());
        info.setCropMarkWidthMM(cropMarkWidth);
        info.setIsImageMark(imageMarkEnabled);
        info.setIsTileMark(tileMarkEnabled);
        info.setXTileMarginMM(margins.getWidth());
        info.setYTileMarginMM(margins.getHeight());
        // E.g. boundaries 0, 100, 200, 250 record 100; 0, 100, 250, 300 record 0.
        info.setXTileSizeMM(getTileSize(getBoundaries(cropFrame.getCropStartX(), verticalLines, cropFrame.getCropEndX())));
        info.setYTileSizeMM(getTileSize(getBoundaries(cropFrame.getCropStartY(), horizontalLines, cropFrame.getCropEndY())));
        return info;
    }

    /**
     * The common size of all cells but the last, within a hundredth of a millimeter; 0 when they
     * differ. A single cell gives its own size.
     */
    private static double getTileSize(double[] boundaries)
    {
        // There are always at least two boundaries, so the first cell exists; the last cell is
        // never compared.
        double size = boundaries[1] - boundaries[0];
        for (int i = 1; i < boundaries.length - 2; i++)
        {
            if (Math.abs((boundaries[i + 1] - boundaries[i]) - size) > 0.01)
            {
                return 0;
            }
        }
        return size;
    }

    /**
     * The values of a template or of a printed job, before they are put on the image.
     */
    private static class Tiling
    {
        /**
         * Boundaries from crop start to crop end in millimeters, in order.
         */
        double[] xs;
        double[] ys;
        double overlapX;
        double overlapY;
        double marginX;
        double marginY;
        double xTileSize;
        double yTileSize;
        double templateWidth;
        double templateHeight;
        double cropMarkWidth;
        boolean imageMark;
        boolean tileMark;

        Tiling(TilingInfo info, List crops, boolean midway)
        {
            overlapX = info.getXTileOverlapMM();
            overlapY = info.getYTileOverlapMM();
            marginX = info.getXTileMarginMM();
            marginY = info.getYTileMarginMM();
            xTileSize = info.getXTileSizeMM();
            yTileSize = info.getYTileSizeMM();
            templateWidth = info.getXTemplateImageMM();
            templateHeight = info.getYTemplateImageMM();
            cropMarkWidth = info.getCropMarkWidthMM();
            imageMark = info.getIsImageMark();
            tileMark = info.getIsTileMark();

            List xList = new ArrayList();
            List yList = new ArrayList();
            for (Iterator i = crops.iterator(); i.hasNext();)
            {
                Crop crop = (Crop) i.next();
                // A tile's left (top) line is its cut, or the middle of the overlap band it shares
                // with the tile before it. That band is twice the overlap wide, as TilingPreview
                // draws it and createCrops prints it, so the line lies one overlap past the
                // tile's printed start. The first tile starts at the crop area's edge and has no
                // overlap there.
                if (midway)
                {
                    // E.g. overlap 5 and a crop area from 0: the second tile prints from 95, so
                    // its line is at 100; the first prints from 0 and gets 0, which boundaries
                    // drops as the start. The 0.001 keeps rounding from adding an overlap to the
                    // first tile.
                    xList.add(new Double(crop.getStartXMM() + (crop.getStartXMM() > info.getXStartMM() + 0.001 ? overlapX : 0)));
                    yList.add(new Double(crop.getStartYMM() + (crop.getStartYMM() > info.getYStartMM() + 0.001 ? overlapY : 0)));
                }
                else
                {
                    xList.add(new Double(crop.getCutStartXMM()));
                    yList.add(new Double(crop.getCutStartYMM()));
                }
            }
            // Every tile in a column gives the same x, and these collapse to one boundary.
            xs = boundaries(info.getXStartMM(), xList, info.getXEndMM());
            ys = boundaries(info.getYStartMM(), yList, info.getYEndMM());
        }

        /**
         * The distinct values strictly between start and end, in order, framed by start and end.
         */
        private static double[] boundaries(double start, List values, double end)
        {
            List inner = new ArrayList();
            for (Iterator i = values.iterator(); i.hasNext();)
            {
                Double value = (Double) i.next();
                // Values within 0.001 of start or end, or of one already taken, are dropped; the
                // first seen is kept.
                if (value.doubleValue() > start + 0.001 && value.doubleValue() < end - 0.001 && !containsNear(inner, value.doubleValue()))
                {
                    inner.add(value);
                }
            }
            Collections.sort(inner);
            double[] result = new double[inner.size() + 2];
            result[0] = start;
            for (int i = 0; i < inner.size(); i++)
            {
                result[i + 1] = ((Double) inner.get(i)).doubleValue();
            }
            // An end below start is raised to start, so the boundaries never run backwards.
            result[result.length - 1] = Math.max(start, end);
            return result;
        }

        private static boolean containsNear(List values, double value)
        {
            for (Iterator i = values.iterator(); i.hasNext();)
            {
                if (Math.abs(((Double) i.next()).doubleValue() - value) < 0.001)
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Swaps the horizontal and vertical values, turning the tiling a quarter turn.
         */
        void transpose()
        {
            // Values are swapped between axes only; no position is mirrored.
            double[] a = xs; xs = ys; ys = a;
            double t;
            t = overlapX; overlapX = overlapY; overlapY = t;
            t = marginX; marginX = marginY; marginY = t;
            t = xTileSize; xTileSize = yTileSize; yTileSize = t;
            t = templateWidth; templateWidth = templateHeight; templateHeight = t;
        }
    }
}
