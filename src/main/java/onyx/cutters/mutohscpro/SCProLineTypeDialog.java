package onyx.cutters.mutohscpro;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.cutters.mutoh.sc.GerberFasTrack1000CutterType;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.HTMLWrapper;
import onyx.framework.utils.LayoutUtil;

/**
 * The line type dialog of the Ultima cutters (UltimaLineTypeDialog) for a SCProCutLayerSetting.
 * Edits a cutter line-type pattern of ten dash rows, each a down and an up length. Spinner edits
 * go live into the setting only when a non-checkbox action fires, while the spreading checkbox
 * writes through at once.
 */
public class SCProLineTypeDialog extends BasicDialog implements ChangeListener
{
    private SCProCutLayerSetting setting;
    private JPanel content;
    /**
     * Row i of DSpinner and USpinner maps to setting.PatternDef[2*i] and PatternDef[2*i+1], so
     * PatternDef must hold at least 20 values.
     */
    private JSpinner[] DSpinner, USpinner;
    private JCheckBox PatternSpreadingCheck;
    /**
     * Count of rows up to and including the last row with a non-zero down or up value, so 0 means
     * every row is empty and 10 means the last row is used.
     */
    private int LastRow;

    public SCProLineTypeDialog(Component parent, boolean modal, SCProCutLayerSetting setting)
    {
        super(parent, modal);
        this.setting = setting;
        LastRow = 0;
        setupUI();
    }

    private void setupUI()
    {
        setTitle(SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\bpgegnUye{dv")));

        String LineTypeDialogInfo;
        int i;
        LineTypeDialogInfo = HTMLWrapper.wrap
                (
                        GerberFasTrack1000CutterType.A_B_C_D("=chnqau:")
                                + SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\miu}|" + '\u0080' + "iyebbd\""))
                                + GerberFasTrack1000CutterType.A_B_C_D("=dq>")
                                + SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\miu}|" + '\u0080' + "iyebbd!"))
                                + GerberFasTrack1000CutterType.A_B_C_D("=dq>")
                                + SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\miu}|" + '\u0080' + "iyebbd$"))
                                + GerberFasTrack1000CutterType.A_B_C_D("=dq>")
                                + SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\miu}|" + '\u0080' + "iyebbd#"))
                                + GerberFasTrack1000CutterType.A_B_C_D("=dq>")
                                + SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\miu}|" + '\u0080' + "iyebbd&"))
                                + GerberFasTrack1000CutterType.A_B_C_D("=dq>")
                                + SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\miu}|" + '\u0080' + "iyebbd%"))
                                + GerberFasTrack1000CutterType.A_B_C_D("=dq>") + GerberFasTrack1000CutterType.A_B_C_D("=dq>9+fcg~pz3")
                );

        JLabel Head = new JLabel(LineTypeDialogInfo);
        Head.setBackground(Customizer.getInstance().getColor(GerberFasTrack1000CutterType.A_B_C_D("eeriqkwYlgge" + '\u007f')));
        Head.setOpaque(true);
        Head.setAlignmentY(0.5f);
        Dimension size = Head.getPreferredSize();
        Head.setHorizontalAlignment(SwingConstants.CENTER);
        // Pads the label's natural size by 50 by 30 pixels and pins min, max and preferred to it,
        // so BoxLayout neither stretches nor squeezes the banner.
        size.width += 50;
        size.height += 30;
        Head.setPreferredSize(size);
        Head.setMaximumSize(size);
        Head.setMinimumSize(size);

        JLabel DLbl[] = new JLabel[10];
        JLabel ULbl[] = new JLabel[10];
        SpinnerNumberModel sp[] = new SpinnerNumberModel[20];

        DSpinner = new JSpinner[10];
        USpinner = new JSpinner[10];

        for (i = 0; i < 10; i++)
        {
            // Double bounds and step make the model hold Double values, which the (Double) casts
            // in this class rely on. Values run from 0 to 32768 in half steps.
            sp[2 * i] = new SpinnerNumberModel(setting.PatternDef[2 * i], 0.0, 32768.0, 0.5);
            DSpinner[i] = new JSpinner(sp[2 * i]);
            DSpinner[i].addChangeListener(this);
            DSpinner[i].setAlignmentY(0.5f);
            // Pins each spinner to its natural size so the SpringLayout grid keeps equal columns.
            size = DSpinner[i].getPreferredSize();
            DSpinner[i].setPreferredSize(size);
            DSpinner[i].setMinimumSize(size);
            DSpinner[i].setMaximumSize(size);

            sp[2 * i + 1] = new SpinnerNumberModel(setting.PatternDef[2 * i + 1], 0.0, 32768.0, 0.5);
            USpinner[i] = new JSpinner(sp[2 * i + 1]);
            USpinner[i].addChangeListener(this);
            USpinner[i].setAlignmentY(0.5f);
            size = USpinner[i].getPreferredSize();
            USpinner[i].setPreferredSize(size);
            USpinner[i].setMinimumSize(size);
            USpinner[i].setMaximumSize(size);

            DLbl[i] = new JLabel(GerberFasTrack1000CutterType.A_B_C_D("") + (i + 1));
            DLbl[i].setAlignmentY(0.5f);

            ULbl[i] = new JLabel(GerberFasTrack1000CutterType.A_B_C_D("") + (i + 1));
            ULbl[i].setAlignmentY(0.5f);
        }
        // Same scan as in stateChanged; it must run after all spinners exist because it reads
        // their values.
        LastRow = 0;
        for (i = 0; i < 10; i++)
        {
            double d, u;
            d = ((Double) DSpinner[i].getValue()).doubleValue();
            u = ((Double) USpinner[i].getValue()).doubleValue();
            if ((d > 0) || (u > 0))
                LastRow = i + 1;
        }
        for (i = 0; i < 10; i++)
        {
            // Uses i <= LastRow, so one empty row past the last used one stays editable. For
            // example, with rows 0 and 1 used, LastRow is 2, and rows 0 to 2 are enabled.
            DSpinner[i].setEnabled(i <= LastRow);
            USpinner[i].setEnabled(i <= LastRow);
        }
        Dimension _100_size = new Dimension(100, 100);
        JLabel h1 = new JLabel(SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\rjieWoe|d")));
        h1.setMinimumSize(_100_size);
        JLabel h2 = new JLabel(SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\rjieW" + '\u0080' + "|")));
        h2.setMinimumSize(_100_size);
        JLabel h3 = new JLabel(SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\miYfe")));
        JLabel h4 = new JLabel(SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\miYfe")));

        JPanel PatternPanel = new JPanel();
        PatternPanel.setLayout(new SpringLayout());
        //First heading line
        PatternPanel.add(Box.createHorizontalStrut(10));
        // The heading takes ten cells, which fill two grid rows of five ahead of the ten pattern
        // rows.
        PatternPanel.add(h1);
        PatternPanel.add(Box.createHorizontalStrut(10));
        PatternPanel.add(Box.createHorizontalStrut(10));
        PatternPanel.add(h2);
        PatternPanel.add(Box.createHorizontalStrut(10));
        PatternPanel.add(h3);
        PatternPanel.add(Box.createHorizontalStrut(10));
        PatternPanel.add(Box.createHorizontalStrut(10));
        PatternPanel.add(h4);
        //Pattern Table
        for (i = 0; i < 10; i++)
        {
            PatternPanel.add(DLbl[i]);
            PatternPanel.add(DSpinner[i]);
            PatternPanel.add(Box.createHorizontalStrut(10));
            PatternPanel.add(ULbl[i]);
            PatternPanel.add(USpinner[i]);
        }
        // 12 rows by 5 columns must match the 60 components added above: 10 heading cells plus 10
        // rows of 5. A change to either count breaks makeCompactGrid.
        LayoutUtil.makeCompactGrid(PatternPanel, 12, 5, 5, 5, 3, 3);
        JPanel PatternPanelEx = new JPanel();
        PatternPanelEx.setLayout(new BoxLayout(PatternPanelEx, BoxLayout.X_AXIS));
        PatternPanelEx.setAlignmentX(0.5f);
        PatternPanelEx.setOpaque(false);

        PatternPanelEx.add(Box.createHorizontalStrut(20));
        PatternPanelEx.add(Head);
        PatternPanelEx.add(Box.createHorizontalStrut(20));
        PatternSpreadingCheck = new JCheckBox(SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\vht}myfT" + '\u007f' + '\u007f' + '~' + "vqw{{s")));
        PatternSpreadingCheck.setAlignmentX(0.5f);
        // Registers the dialog itself, so actionPerformed must tell this checkbox apart from the
        // dialog's other action sources.
        PatternSpreadingCheck.addActionListener(this);
        PatternSpreadingCheck.setToolTipText(SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("mimg\\vht}myfT\u007f\u007f~vqw{{sJdrj")));
        PatternSpreadingCheck.setSelected(setting.PatternSpreading);

        String SpreadingCheckInfo;
        SpreadingCheckInfo = HTMLWrapper.wrap
                (
                        GerberFasTrack1000CutterType.A_B_C_D("=chnqau:")
                                + SCPROCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("qawxbxiY|zyonjRyrd}{{s"))
                                + GerberFasTrack1000CutterType.A_B_C_D("=dq>9+fcg~pz3")
                );

        JLabel SpreadingCheckLbl = new JLabel(SpreadingCheckInfo);
        SpreadingCheckLbl.setBackground(Customizer.getInstance().getColor(GerberFasTrack1000CutterType.A_B_C_D("eeriqkwYlgge" + '\u007f')));
        SpreadingCheckLbl.setOpaque(true);
        SpreadingCheckLbl.setAlignmentX(0.5f);
        size = SpreadingCheckLbl.getPreferredSize();
        SpreadingCheckLbl.setHorizontalAlignment(SwingConstants.CENTER);
        size.width += 50;
        size.height += 30;
        SpreadingCheckLbl.setPreferredSize(size);
        SpreadingCheckLbl.setMaximumSize(size);
        SpreadingCheckLbl.setMinimumSize(size);

        JPanel PatternPanelSub = new JPanel();
        PatternPanelSub.setLayout(new BoxLayout(PatternPanelSub, BoxLayout.Y_AXIS));
        PatternPanelSub.setAlignmentX(0.5f);
        PatternPanelSub.setOpaque(false);
        PatternPanelSub.setBorder(BorderFactory.createLineBorder(Color.black));

        PatternPanelSub.add(Box.createHorizontalStrut(20));
        PatternPanelSub.add(SpreadingCheckLbl);
        PatternPanelSub.add(Box.createHorizontalStrut(20));
        PatternPanelSub.add(PatternSpreadingCheck);

        content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setOpaque(false);
        final int SEP = 10;
        content.add(Box.createVerticalStrut(SEP));
        content.add(PatternPanelEx);
        content.add(Box.createVerticalStrut(SEP));
        // The spreading box sits between the banner and the table, with half the usual gap before
        // the table.
        content.add(PatternPanelSub);
        content.add(Box.createVerticalStrut(SEP / 2));
        content.add(PatternPanel);
        setView(content);
        setAcceptVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        // A checkbox toggle is written straight into the setting and is not passed on to
        // BasicDialog, so it cannot close the dialog.
        if (e.getSource() == PatternSpreadingCheck)
        {
            setting.PatternSpreading = Boolean.valueOf(PatternSpreadingCheck.isSelected());
        }
        else
        {
            // Every other action copies all twenty spinner values into PatternDef before
            // BasicDialog handles the event.
            for (int i = 0; i < 10; i++)
            {
                setting.PatternDef[2 * i] = ((Double) DSpinner[i].getValue()).doubleValue();
                setting.PatternDef[2 * i + 1] = ((Double) USpinner[i].getValue()).doubleValue();
            }
            super.actionPerformed(e);
        }
    }

    public void stateChanged(ChangeEvent e)
    {
        // Ignores change events from any source other than the pattern spinners.
        boolean found = false;
        int i;
        for (i = 0; (i < 10) && !found; i++)
        {
            if ((e.getSource() == DSpinner[i]) || (e.getSource() == USpinner[i]))
                found = true;
        }
        if (found)
        {
            // Recomputes from scratch on every edit, so clearing the last used row shrinks the
            // editable range again.
            LastRow = 0;
            for (i = 0; i < 10; i++)
            {
                double d, u;
                d = ((Double) DSpinner[i].getValue()).doubleValue();
                u = ((Double) USpinner[i].getValue()).doubleValue();
                if ((d > 0) || (u > 0))
                    LastRow = i + 1;
            }
            for (i = 0; i < 10; i++)
            {
                DSpinner[i].setEnabled(i <= LastRow);
                USpinner[i].setEnabled(i <= LastRow);
            }
        }
    }

    private Border getTitledBorder(String title)
    {
        return BorderFactory.createCompoundBorder
                (
                        new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5)
                );
    }

}
