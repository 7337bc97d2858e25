package com.syvodex.beans.newchart;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// The dialog a double-click on a slice opens: it edits the label, fill colour and border colour
// (as #RRGGBB) of the pie's selected slice. OK writes them back, Cancel changes nothing.
class PieCustomizer extends Dialog implements ActionListener{
    Pie pie;
    TextField label_field;
    TextField colour_field;
    TextField border_field;
    Button ok=new Button("OK");
    Button cancel=new Button("Cancel");

    PieCustomizer(Pie pie,String label,Color colour,Color border,int gap,Frame frame){
        super(frame,"Customize",false);
        this.pie=pie;
        label_field=new TextField(label,20);
        colour_field=new TextField(hex(colour));
        border_field=new TextField(hex(border));
        // gap is the space in pixels between the parts of the dialog.
        setLayout(new GridLayout(4,2,gap,gap));
        add(new Label("Label"));add(label_field);
        add(new Label("Colour"));add(colour_field);
        add(new Label("Border"));add(border_field);
        add(ok);add(cancel);
        ok.addActionListener(this);
        cancel.addActionListener(this);
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){close();}
        });
        pack();
        setVisible(true);
    }

    static String hex(Color c){
        return String.format("#%06X",c.getRGB()&0xffffff);
    }

    public void actionPerformed(ActionEvent e){
        if (e.getSource()==ok){
            // Both colours are read before anything is written, so a bad one changes nothing.
            Color colour=Color.decode(colour_field.getText());
            Color border=Color.decode(border_field.getText());
            pie.labels[pie.selectedi]=label_field.getText();
            pie.colour[pie.selectedi]=colour;
            pie.border[pie.selectedi]=border;
            pie.redraw=true;
            pie.repaint();
        }
        close();
    }

    // The pie removed its mouse listener when it opened this dialog; it gets it back here.
    void close(){
        dispose();
        pie.setInteractive(pie.interactive);
    }
}
