package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.PageInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <P>
 * Overview: This class is responsible for drawing a panel used to show a set of
 * previews, all previews corresponding to the job's tiles.
 * </P>
 */

class TilingImagePreviewPanel extends JPanel
{
    /**
     * Keys are the preview panels themselves, mapped to the Integer position of their PageInfo in
     * the job's list; it is refilled together with imagesMap, so both always hold the same keys.
     */
    private final Map indexMap;
    /**
     * Maps each preview panel to its reprint check box; getSelectedPageInfoIndices looks up
     * indexMap with the keys of this map.
     */
    private final Map imagesMap;

    private JPanel previewsPanel;
    private JScrollPane scrollPane;
    private JButton selectAll;
    private JButton selectNone;

    /**
     * Creates a new <CODE>TilingImagePreviewPanel</CODE> object.
     */

    public TilingImagePreviewPanel()
    {
        indexMap = new HashMap();
        imagesMap = new HashMap();

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        scrollPane = new JScrollPane(createLayout());
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // Width is the largest preview size plus 25 pixels, leaving room for the vertical scroll
        // bar; height starts at 270 and may only grow.
        scrollPane.setPreferredSize(new Dimension(JobImagePreviewPanel.getMaxPreviewSize()+25, 270));
        scrollPane.setMaximumSize(new Dimension(JobImagePreviewPanel.getMaxPreviewSize()+25, Integer.MAX_VALUE));
        scrollPane.setMinimumSize(new Dimension(JobImagePreviewPanel.getMaxPreviewSize()+25, 270));
        add(scrollPane);
        add(Box.createVerticalStrut(5));
        add(createButtons());
    } //TilingImagePreviewPanel()

    /**
     * This method notifies this object that it should clear the preview
     * images it contains.
     */

    public void clearPreviews()
    {
        // Removing everything first keeps the placeholder from being added twice. The maps are not
        // cleared, so a later getSelectedPageInfoIndices still reports the last job's selections.
        previewsPanel.removeAll();
        setNoPreviewAvailable();
        previewsPanel.revalidate();
    } //clearPreviews()

    /**
     * Creates the panel that shows all the buttons used to edit this class'
     * attributes.
     *
     * @return the panel holding all the buttons used to edit this panel's attributes.
     */

    private JPanel createButtons()
    {
        // Make the buttons panel
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Create select All button
        selectAll = new JButton("All");
        DefaultSizes.setButtonSize(selectAll, 60);
        selectAll.setToolTipText("Requests to reprint all tiles");
        selectAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    markPreviews(true);
                }
            });

        // Create Select None button
        selectNone = new JButton("None");
        DefaultSizes.setButtonSize(selectNone, 60);
        selectNone.setToolTipText("Requests to reprint none of the tiles");
        selectNone.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    markPreviews(false);
                }
            });

        // Buttons start hidden and only setTilingPreviews shows them, once the job has more than
        // one page.
        hideButtons(true);
        panel.add(BoxUtil.alignHorizontalCenter(new Component[] { selectAll, selectNone }, 10));
        return panel;
    } //createButtons()

    /**
     * This method notifies this class that it should draw the preview panel.
     *
     * @return the layout that contains the tiling preview panel
     */

    private JPanel createLayout()
    {
        previewsPanel = new JPanel();
        previewsPanel.setLayout(new BoxLayout(previewsPanel, BoxLayout.Y_AXIS));
        // The panel always shows the "no preview" placeholder until setTilingPreviews replaces it.
        setNoPreviewAvailable();

        return previewsPanel;
    } //createLayout()

    /**
     * Enables or disables the buttons in the panel.
     *
     * @param enabled
     *            determines whether or not to enable the buttons.
     */

    public void enableButtons(boolean enabled)
    {
        // The null checks let these be called before createButtons has built the buttons.
        if (selectAll != null)
        {
            selectAll.setEnabled(enabled);
        } //if

        if (selectNone != null)
        {
            selectNone.setEnabled(enabled);
        } //if
    } //enableButtons()

    /**
     * This method notifies this class that it should return a list of the
     * indexes of the PageInfo object attribute that are marked for reprint.
     * This list is to be used in the reprint page processes.
     *
     * @return the list of indexes of the previews currently selected
     */

    public List getSelectedPageInfoIndices()
    {
        // Make the list ans set it to empty
        List list = new ArrayList();

        // Current preview key
        Object currentKey;

        // Populate list
        for (Iterator iter = imagesMap.keySet().iterator(); iter.hasNext();)
        {
            currentKey = iter.next();

            // Iteration follows HashMap order, so the returned indices are not sorted by page
            // position.
            if (((JCheckBox)imagesMap.get(currentKey)).isSelected())
            {
                // Store the index of the PageInfo object in the list
                list.add((Integer)indexMap.get(currentKey));
            } //if
        } //for

        return list;
    } //getSelectedPageInfoIndices()

    /**
     * Hides all buttons if b is true
     *
     * @param b true or false
     *                      true if the buttons should be hidden
     *                      false otherwise
     */

    public void hideButtons(boolean b)
    {
        if (selectAll != null)
        {
            selectAll.setVisible(!b);
        } //if

        if (selectNone != null)
        {
            selectNone.setVisible(!b);
        } //if
    } //hideButtons()

    /**
     * This method selects or de-selects all previews.
     *
     * @param selected
     *            determines whether or not to select all previews
     */

    public void markPreviews(boolean selected)
    {
        // Mark and unmark the previews
        int numberOfPreviews = imagesMap.size();

        for (int i = 0; i < numberOfPreviews; ++i)
        {
            // Mark the given previews
            ((JCheckBox)imagesMap.values().toArray()[i]).setSelected(selected);
        } //for
    } //markPreviews()

    /**
     * This method notifies this object that it should display a message in it
     * saying that no preview is available.
     */

    private void setNoPreviewAvailable()
    {
        JobImagePreviewPanel preview = new JobImagePreviewPanel();
        preview.clearPreview();
        previewsPanel.add(Box.createVerticalStrut(100));
        previewsPanel.add(preview);
        // Hiding the buttons here keeps All and None off while only the placeholder is shown.
        hideButtons(true);
    } //setNoPreviewAvailable()

    /**
     * This method notifies this class that it should draw the preview panel. The
     * PageInfo attribute holds the corresponding information used to draw the
     * images the preview will show.
     *
     * @param currentJob
     *            the job consisting of images with their page info being
     *            previewed
     */

    public void setTilingPreviews(Job currentJob)
    {
        // Get the page infos of the job
        List pageInfoList = currentJob.getPageInfos();

        // Remove all the previews so that we will be able to fill them with
        // new ones
        previewsPanel.removeAll();
        // Revalidate right after removal so the old previews' layout is dropped before the new
        // ones are added; repaint at the end draws the new set.
        previewsPanel.revalidate();

        //empty index map
        indexMap.clear();

        //empty image map
        imagesMap.clear();

        // Fill the preview
        JobImagePreviewPanel currentPreview = null;
        JCheckBox boxToAdd = null;

        for (int i = 0; i < pageInfoList.size(); i++)
        {
            PageInfo currentPageInfo = null;

            try
            {
                // Get current page info
                currentPageInfo = (PageInfo)pageInfoList.get(i);

                // Construct the image preview
                currentPreview = new JobImagePreviewPanel();
                currentPreview.updatePreview(currentJob.getJobName(), currentPageInfo.getFileName());

                // Construct the check box
                boxToAdd = new JCheckBox();

                //store the Preview and the index in the indexMap
                indexMap.put(currentPreview, new Integer(i));

                //store the Preview and the checkbox in the imagesMap
                imagesMap.put(currentPreview, boxToAdd);

                // For "layout" jobs the check box is kept in imagesMap but never added to the
                // panel, so it can only change state through All or None, and it still counts in
                // getSelectedPageInfoIndices.
                if(currentJob.getJobType().equals("layout"))
                {
                    // Add the centered preview to the panel
                    previewsPanel.add(Box.createVerticalStrut(100));
                    previewsPanel.add(BoxUtil.alignVerticalCenter(currentPreview));
                }
                else
                {
                    // Add both elements to the panel
                    previewsPanel.add(currentPreview);
                    previewsPanel.add(Box.createVerticalStrut(2));
                    previewsPanel.add(boxToAdd);
                    previewsPanel.add(Box.createVerticalStrut(20));
                    previewsPanel.add(Box.createVerticalGlue());
                }
            } //try
            catch (Exception ex)
            {
                // If the cast or getPageInfos entry failed before currentPageInfo was set, this
                // line throws a NullPointerException out of the catch block. A failure after the
                // map puts leaves the entry in both maps without its widgets on screen.
                WorkflowManager.LOGGER.error("Failed while trying to get a preview for the tile " + currentPageInfo.getFileName() + " in the job " + currentJob.getJobName());
            } //catch
        } //for

        // Buttons are enabled even when some previews failed to load above.
        enableButtons(true);
        // With zero or one page there is nothing to choose between, so All and None stay hidden;
        // with two or more they are shown.
        hideButtons(pageInfoList.size() <= 1);
        previewsPanel.repaint();
    } //setTilingPreviews()
}
