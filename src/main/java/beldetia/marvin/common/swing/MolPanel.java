package beldetia.marvin.common.swing;

import javax.swing.JPanel;

/** Base of the panels that show molecules. */
public class MolPanel extends JPanel
{
}
