package com.cynedor.pagecache.task;

import com.cynedor.core.HourMinute;
import com.cynedor.core.StringUtil;
import com.cynedor.ui2.ButtonToolBar;
import com.cynedor.ui2.CaretSpinnerModel;
import com.cynedor.ui2.LocalizedButton;
import com.cynedor.ui2.LocalizedLabel;
import com.cynedor.ui2.NumberSpinner;
import com.cynedor.ui2.TextField;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class TrackPlayerPanel extends ButtonToolBar implements ActionListener {
	///////////////////////////////////////////////////////////////////////////
	//                   Member Variables
	///////////////////////////////////////////////////////////////////////////
	protected LocalizedButton		playButton,stopButton,rewindButton,fastForwardButton,
									previousTrackButton, nextTrackButton,pauseButton;
	protected JPanel				infoPanel;
	protected TextField				trackField, sideField, positionField,titleField;
	protected NumberSpinner 		timeField;
	protected Album[]				discs;
	// current disc in discs
	protected int 					discIndex,discCount;
	// true if the current disc is not split into sides
	protected boolean				atDiscStart;
	// true if current track is located in first side 
	protected boolean				inFirstSide;
	protected int					sideOffset;
	// cleared by startPlayback, restartPlayback and showNextPosition
	protected boolean				timerRunning;
	// current track on disc[discIndex]
	protected int					trackIndex;
	// number of tracks on disc
	protected int					trackLength;
	protected Timer					timer;
	
	///////////////////////////////////////////////////////////////////////////
	//                          Set-up
	///////////////////////////////////////////////////////////////////////////
	public TrackPlayerPanel() {
		buildLayout();
	}
	private static final String[] labels;
	// string table decoded at class load, in two parts
	static {
		String[] s=new String[46];
		int i=0;
		String packed="";
		int packedLength="".length();
		char chunkLength='\r';
		int pos=-1;
		int base=76;
		boolean secondPart=false;
		while (true) {
			pos++;
			if (packed.isEmpty()) break;
			char[] chars=packed.substring(pos, pos+chunkLength).toCharArray();
			int k=0;
			do {
				int key;
				switch (k%7) {
				case 0:
					key=71;
					break;
				case 1:
					key=91;
					break;
				case 2:
					key=3;
					break;
				case 3:
					key=123;
					break;
				case 4:
					key=75;
					break;
				case 5:
					key=73;
					break;
				default:
					key=64;
					break;
				}
				chars[k]=(char)(chars[k]^(base^key));
				k++;
			} while (k<chars.length);
			s[i++]=new String(chars).intern();
			if ((pos+=chunkLength)<packedLength) {
				chunkLength=packed.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			secondPart=true;
			packed="";
			packedLength="".length();
			chunkLength='\u0004';
			pos=-1;
			base=114;
		}
		labels=s;
	}
	private void buildLayout() {
		boolean m=resources.getFlag(labels[28], true);
		boolean a= resources.getFlag(labels[24], true);
		
		resources.setFlag(labels[0], true);
		resources.setFlag(labels[16], false);
		setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
		
		String trackLabel=resources.getString(labels[26], "");
		add(new LocalizedLabel(resources.getText(labels[5] + trackLabel)));
		
		playButton=addButton(labels[9],labels[25],labels[3],labels[4],this);
		stopButton=addButton(labels[38],labels[23],labels[37],labels[10],this);
		rewindButton=addButton(labels[41],labels[20],labels[30],labels[18],this);
		fastForwardButton=addButton(labels[13],labels[11],labels[43],labels[19],this);
		previousTrackButton=addButton(labels[1],labels[29],labels[21],labels[44],this);
		nextTrackButton=addButton(labels[2],labels[42],labels[14],labels[45],this);
		infoPanel=new JPanel();
		infoPanel.setLayout(new FlowLayout(FlowLayout.LEFT,3,0));
		LocalizedLabel l= new LocalizedLabel(labels[39]);
		infoPanel.add(l);
		trackField=new TextField(2);
		trackField.setEditable(false);
		trackField.setAlignment(1);
		infoPanel.add(trackField);
		l= new LocalizedLabel(labels[40]);
		l.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
		infoPanel.add(l);
		sideField=new TextField(2);
		sideField.setEditable(false);
		sideField.setAlignment(1);
		infoPanel.add(sideField);
		l= new LocalizedLabel(labels[12]);
		l.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
		infoPanel.add(l);
		positionField=new TextField(2);
		positionField.setEditable(false);
		positionField.setAlignment(1);
		infoPanel.add(positionField);
		l= new LocalizedLabel(" ");
		infoPanel.add(l);
		titleField=new TextField(20);
		titleField.setEditable(false);
		infoPanel.add(titleField);
		l= new LocalizedLabel(" ");
		infoPanel.add(l);
		timeField=new NumberSpinner(new CaretSpinnerModel());
		timeField.setEditable(false);
		infoPanel.add(timeField);
		add(infoPanel);
		pauseButton=addButton(labels[32],labels[36],labels[17],labels[31],this);
		pauseButton.setEnabled(false);
		
		resources.setFlag(labels[0], m);
		resources.setFlag(labels[16], a);
	}
	
	///////////////////////////////////////////////////////////////////////////
	//                        Methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Set the discs to be previewed
	 * @param album
	 */
	public void setDiscs(Album[] album) {
		discs=album;
		discIndex=0;
		discCount=album.length;
		showTrack();
	}
	private void showTrack() {
		trackIndex=0;
		atDiscStart=true;
		sideOffset=0;
		inFirstSide=true;
		pauseButton.setEnabled(false);
		Album disc=discs[discIndex];
		trackLength=disc.getTrackCount();
		
		if (disc.getSortOrder()>0) {
			atDiscStart=false;
			sideOffset=disc.getSortOrder();
		}
		int dix=discIndex+1;
		if (dix<9)
			trackField.setText(""+dix);
		else
			trackField.setText(""+dix);
		sideField.setText(labels[7]);
		positionField.setText(labels[6]);
		TrackObject t=disc.getTrack(trackIndex);
		if (t!=null) {
			titleField.setText(t.getTitle());
			timeField.setValue(new HourMinute(t.getRunningTime()));
		}
	}
	
	private void showNextPosition() {
		boolean debug=Database.getFlags()!=null;
		if (trackIndex<0) {
			trackIndex=0;
			return;
		}
		Album disc=discs[discIndex];
		int dix=discIndex+1;
		if (dix<9)
			trackField.setText(""+dix);
		else
			trackField.setText(""+dix);
		TrackObject t=disc.getTrack(trackIndex);
		if (t==null) {
			trackIndex=trackLength-1;
			return;
		}
		
		if (inFirstSide){
			sideField.setText(labels[6]);
			if (!debug)
				sideField.setText(labels[22]);
		}
		else
			sideField.setText(labels[22]);
		t=disc.getTrack(trackIndex);
		titleField.setText(t.getTitle());
		int runningTime=t.getRunningTime();
		
		int pnbr=trackIndex+1;
		if (!inFirstSide)
			pnbr-=sideOffset;
		if (pnbr<9)
			positionField.setText(""+pnbr);
		else
			positionField.setText(""+pnbr);
		HourMinute time=new HourMinute();
		time.setTotalMinutes(runningTime);
		timeField.setValue(time);
		pauseButton.setEnabled(false);
		timerRunning=false;
	}
	private void updateTime() {
		if (trackIndex<0) {
			trackIndex=0;
			return;
		}
		Album disc=discs[discIndex];
		TrackObject t=disc.getTrack(trackIndex);
		if (t==null) {
			trackIndex=trackLength-1;
			return;
		}
		if (!atDiscStart) {
			if (inFirstSide) {
				if (trackIndex==sideOffset) {
					trackIndex--;
					return;
				}
			}
			else if (trackIndex==sideOffset-1){
				trackIndex++;
				return;
			}
		}
		t=disc.getTrack(trackIndex);
		titleField.setText(t.getTitle());
		int runningTime=t.getRunningTime();
		
		int pnbr=trackIndex+1;
		if (!inFirstSide)
			pnbr-=sideOffset;
		if (pnbr<9)
			positionField.setText(""+pnbr);
		else
			positionField.setText(""+pnbr);
		HourMinute time=new HourMinute();
		time.setTotalMinutes(runningTime);
		timeField.setValue(time);
	}
	protected void startPlayback() {
		pauseButton.setEnabled(false);
		timerRunning=false;
		timer=new Timer();
		timer.scheduleAtFixedRate(new PlaybackTimerTask(this), 1000, 1000);
	}
	protected void rewind() {
		trackIndex--;
		updateTime();
	}
	protected void fastForward() {
		trackIndex++;
		updateTime();
	}
	protected void previousTrack() {
		boolean debug=Database.getFlags()!=null;
		if (atDiscStart) {
			discIndex--;
			trackIndex=-1;
		}
		if (!atDiscStart) {
			if (inFirstSide) {
				discIndex--;
				trackIndex=-1;
				inFirstSide=false;
				if (!debug) {
					trackIndex=0;
					inFirstSide=true;
				}
			}
			else {
				trackIndex=0;
				inFirstSide=true;
			}
		}
		
		if (discIndex<0) {
			discIndex=discCount-1;
			trackIndex=-1;
			inFirstSide=false;
		}
		if (trackIndex==-1) {
			Album disc=discs[discIndex];
			if (disc.getSortOrder()>0) {
				atDiscStart=false;
				inFirstSide=false;
				sideOffset=disc.getSortOrder();
				trackIndex=sideOffset;
				if (!debug) {
					atDiscStart=true;
					trackIndex=0;
					inFirstSide=true;
				}
			}
			else {
				atDiscStart=true;
				trackIndex=0;
				inFirstSide=true;
			}
		}
		showNextPosition();
	}
	protected void nextTrack() {
		boolean debug=Database.getFlags()!=null;
		if (atDiscStart) {
			discIndex++;
			trackIndex=-1;
		}
		if (!atDiscStart) {
			if (inFirstSide) {
				trackIndex=sideOffset;
				inFirstSide=false;
				if (!debug) {
					discIndex++;
					trackIndex=-1;
					inFirstSide=true;
				}
			}
			else {
				//on the second side, move to the next disc
				discIndex++;
				trackIndex=-1;
				inFirstSide=true;
			}
		}
		
		if (discIndex==discCount)
			discIndex=0;
		if (trackIndex==-1) {
			Album disc=discs[discIndex];
			if (disc.getSortOrder()>0) {
				atDiscStart=false;
				inFirstSide=true;
				sideOffset=disc.getSortOrder();
				trackIndex=0;
				if (!debug) {
					atDiscStart=true;
					trackIndex=0;
					inFirstSide=true;
				}
			}
			else {
				atDiscStart=true;
				trackIndex=0;
				inFirstSide=true;
			}
		}
		showNextPosition();
	}
	protected void restartPlayback() {
		if (timer!=null) timer.cancel();
		pauseButton.setEnabled(false);
		timerRunning=false;
		showTrack();
	}
	public void stopTimer(){
		if (timer!=null) timer.cancel();
	}
	public void actionPerformed(ActionEvent e) {
		String cmd=e.getActionCommand();
		if (StringUtil.isBlank(cmd))
			return;			
		if (cmd.equals(labels[15]))
			startPlayback();
		if (cmd.equals(labels[34]))
			restartPlayback();
		if (cmd.equals(labels[8]))
			rewind();
		if (cmd.equals(labels[33]))
			fastForward();
		if (cmd.equals(labels[35]))
			previousTrack();
		if (cmd.equals(labels[27]))
			nextTrack();
	}
	static void refreshTrack(TrackPlayerPanel tp) {
		tp.showTrack();
	}
	
	
}
