package evrirel.textessentials.tabs;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import evrirel.textessentials.MainGUI;

/**
 * A vertical panel: the subclass's controls on top, below them the image in a scroll pane. The
 * mouse wheel on the image zooms it.
 */
public class ViewImageTab extends JPanel
{
	protected BufferedImage iImage;
	protected ImageIcon iIcon = new ImageIcon();
	/** view zoom in percent, 100 = 1:1 */
	protected float iScale = 100.0f;

	private final JLabel iView = new JLabel();

	public ViewImageTab(MainGUI mainGUI)
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		iView.setHorizontalAlignment(JLabel.CENTER);
		iView.setIcon(iIcon);
		// Each wheel notch zooms by a tenth: up in, down out.
		iView.addMouseWheelListener((_e) -> {
			iScale *= (float) Math.pow(1.1, -_e.getPreciseWheelRotation());
			updateView();
		});
		super.addImpl(new JScrollPane(iView), null, -1);
	}

	/** Components added without an index go above the image view. */
	@Override
	protected void addImpl(Component comp, Object constraints, int index)
	{
		super.addImpl(comp, constraints, index < 0 ? getComponentCount() - 1 : index);
	}

	/** Shows iImage at iScale; may be called from any thread. */
	protected void updateView()
	{
		SwingUtilities.invokeLater(() -> {
			if(iImage != null)
			{
				int _w = Math.max(1, Math.round(iImage.getWidth() * iScale / 100f));
				int _h = Math.max(1, Math.round(iImage.getHeight() * iScale / 100f));
				iView.setIcon(iScale == 100f ? iIcon : new ImageIcon(iImage.getScaledInstance(_w, _h, Image.SCALE_SMOOTH)));
			}
			iView.revalidate();
			iView.repaint();
		});
	}
}
