/*
 * Reads ink status records from the ink-status device on "USB0" and turns them into pass/fail
 * checks, HTML-style messages and Swing meter panels. The checks each build their own DeviceInfo
 * and InkStatusDevice, call getStatus(true) for a list of InkStatus records, walk it by two-letter
 * channel name ("BK", "CY", "MG", "YL", "WH", "LC", "LM") and release the device after the walk. A
 * record counts as failed when currentInkVolumeML() is below -iInkOver, so the instance limits
 * feed both the checks and the meters. main asks for a mode through getDisplayOption and hands it
 * to the mode constructor, which runs the chosen check later on the event dispatch thread. The
 * static meter and label fields are shared by all instances and rewritten by every
 * createISDMonitor call.
 */
package com.gardarix.itech.pt.gui.inkstatus;

import com.gardarix.itech.pt.device.DeviceInfo;
import com.gardarix.itech.pt.device.DeviceNotFoundException;
import com.gardarix.itech.pt.device.InkController;
import com.gardarix.itech.pt.device.InkStatus;
import com.gardarix.itech.pt.device.InkStatusDevice;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.logging.Logger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class InterfaceInkStatus {

    private static final Logger LOGGER = new Logger( "InkStatus" );
    /**
     * Evaluated once when the class loads, so changing the logger level afterwards does not switch
     * the debug logging in this class on or off.
     */
    private static final boolean isDebug = LOGGER.isEnabledFor(Logger.DEBUG);
    
    /**
     * Gates the JOptionPane error dialogs in isErrorISD and buildInkLabels; it is separate from
     * isDebug, which only gates logging, and it starts false, so those dialogs appear only when it
     * is set.
     */
    boolean      debug         = false;
    /**
     * Full scale for the meters and the 100 percent base for the percentage in createISDMonitor.
     */
    int          iInkMax       = 3000;
    /**
     * Passed unchanged to each InkStatusMeter as its third argument.
     */
    int          iInkWarn      = 10;
    /**
     * How far below zero a volume may go before a record fails: the tests use 0 - iInkOver, so
     * with 500 a reading of -500 ml passes and -501 ml fails.
     */
    int          iInkOver      = 500;
    int          iMaxOver      = 1000;
    String       sDisplayMode  = "4Color";

    /**
     * Set only by main; when true, a failure while building a monitor in createISDMonitor ends the
     * JVM with System.exit(0).
     */
    private static boolean bMain = false;
    
    private JButton          okButton;
    private JButton          cancelButton;

    /**
     * These four statics are replaced on every createISDMonitor call, so after a display is built
     * they refer to the last monitor made, and all instances share them.
     */
    public static InkStatusMeter meter;
    public static JLabel   InkColorLabel;
    public static JLabel   InkStatusLabel;
    public static JLabel   InkVolumeLabel;

    public InkStatus decrementInkStatus;

    //Default constructor
    public InterfaceInkStatus() {
        
        // Only the mode is set here; the ink limits keep their field defaults (3000, 10, 500),
        // unlike the mode constructor, whose queued task overrides them.
        sDisplayMode = "4Color";
        
        if (sDisplayMode == null) sDisplayMode = "4Color";        
        if (isDebug) LOGGER.debug("Display Default: "+sDisplayMode);

    }

    //AutoStart Constructor
    public InterfaceInkStatus( final String sMode ) {

        /**
         * Runs the mode handling on the AWT event dispatch thread.
         */
        Runnable runner = new Runnable() {

            // Because this task is queued with invokeLater, the limits below take effect only when
            // it runs; every check it starts then sees these values.
            public void run() {
        
                /**
                 * Default ink limits
                 */
                Integer iInit       = new Integer("3000");
                // The limits come from fixed strings: iInkMax stays 3000, while iInkWarn becomes
                // 15 and iInkOver 1000.
                iInkMax = iInit.intValue();
                if (isDebug) 
                    LOGGER.debug("Initial Ink Volume: "+iInkMax+" ml");
        
                Integer iWarn       = new Integer("15");
                iInkWarn = iWarn.intValue();
                if (isDebug) 
                    LOGGER.debug("Warning Percentage: "+iInkWarn+" %");
        
                // With iInkOver at 1000, every check started from this task accepts -1000 ml and
                // fails -1001 ml.
                Integer iOver       = new Integer("1000");
                iInkOver = iOver.intValue();                
                if (isDebug) 
                    LOGGER.debug("Overshoot Volume: "+iInkOver+" ml");

                String sPenalty     = "yes";
                if (isDebug) 
                    LOGGER.debug("Penalties Enabled: "+sPenalty);
        
                
                // Catches every Exception from the checks, including device construction failures
                // thrown by isColor and a NullPointerException when sMode is null; the error is
                // logged and nothing is rethrown.
                try {
        
                    // "AutoRead" opens a new status window on each timer tick instead of running a
                    // single check.
                    if ( sMode.equals("AutoRead") ) {
            
                        int delay    = 500;   //start after half second
                        int period   = 4500;
                        int runcount = 5*period;
             
                        // java.util.Timer runs both tasks on one background thread of its own, so
                        // each DisplayInkStatus is created there, not on the event dispatch
                        // thread; that thread is non-daemon and lives until cancel() runs.
                        final Timer timer = new Timer();
                        timer.scheduleAtFixedRate(
                            new TimerTask() {
                                public void run() {
                                    // Each tick makes a fresh JFrame and DisplayInkStatus and
                                    // keeps no reference to them.
                                    new DisplayInkStatus( new JFrame(), "Test" );
                                }
                            }
                            ,delay
                            ,period
                        );
                        // A second task cancels the timer after runcount = 5 * 4500 = 22500 ms.
                        // In that time the timer fires at 500, 5000, 9500, 14000 and 18500 ms,
                        // five readings in all, before cancel() stops it.
                        timer.schedule(
                            new TimerTask() {
                                public void run() {
                                    // cancel() called from inside a timer task is allowed; it
                                    // drops the periodic task and lets the timer thread end after
                                    // this task returns.
                                    timer.cancel();
                                }
                            }
                            ,runcount
                        );
                    }
                    else {
                        
                        // The results are only logged; a constructor cannot hand them back to the
                        // caller.
                        boolean bOn = false;
                        boolean bOk = false;
                        
                        // Each mode string is "<channel> <ON|OK>" and maps to isColor(channel,
                        // "ON"|"OK"); for example "CY OK" calls isColor("CY", "OK"), which is true
                        // when the last CY record is at or above -iInkOver.
                        if ( sMode.equals("BK ON") ) {
                            bOn = isColor("BK", "ON");
                            if (isDebug) LOGGER.debug(" BK ON Result: "+bOn);
                        }
                        else if ( sMode.equals("BK OK") ) {
                            bOk = isColor("BK", "OK");
                            if (isDebug) LOGGER.debug(" BK OK Result: "+bOk);
                        }
                        else if ( sMode.equals("CY ON") ) {
                            bOn = isColor("CY", "ON");
                            if (isDebug) LOGGER.debug(" CY ON Result: "+bOn);
                        }
                        else if ( sMode.equals("CY OK") ) {
                            bOk = isColor("CY", "OK");
                            if (isDebug) LOGGER.debug(" CY OK Result: "+bOk);
                        }
                        else if ( sMode.equals("MG ON") ) {
                            bOn = isColor("MG", "ON");
                            if (isDebug) LOGGER.debug(" MG ON Result: "+bOn);
                        }
                        else if ( sMode.equals("MG OK") ) {
                            bOk = isColor("MG", "OK");
                            if (isDebug) LOGGER.debug(" MG OK Result: "+bOk);
                        }
                        else if ( sMode.equals("YL ON") ) {
                            bOn = isColor("YL", "ON");
                            if (isDebug) LOGGER.debug(" YL ON Result: "+bOn);
                        }
                        else if ( sMode.equals("YL OK") ) {
                            bOk = isColor("YL", "OK");
                            if (isDebug) LOGGER.debug(" YL OK Result: "+bOk);
                        }
                        else if ( sMode.equals("WH ON") ) {
                            bOn = isColor("WH", "ON");
                            if (isDebug) LOGGER.debug(" WH ON Result: "+bOn);
                        }
                        else if ( sMode.equals("WH OK") ) {
                            bOk = isColor("WH", "OK");
                            if (isDebug) LOGGER.debug(" WH OK Result: "+bOk);
                        }
                        else if ( sMode.equals("LC ON") ) {
                            bOn = isColor("LC", "ON");
                            if (isDebug) LOGGER.debug(" LC ON Result: "+bOn);
                        }
                        else if ( sMode.equals("LC OK") ) {
                            bOk = isColor("LC", "OK");
                            if (isDebug) LOGGER.debug(" LC OK Result: "+bOk);
                        }
                        else if ( sMode.equals("LM ON") ) {
                            bOn = isColor("LM", "ON");
                            if (isDebug) LOGGER.debug(" LM ON Result: "+bOn);
                        }
                        else if ( sMode.equals("LM OK") ) {
                            bOk = isColor("LM", "OK");
                            if (isDebug) LOGGER.debug(" LM OK Result: "+bOk);
                        }
                        else {
                            // Every other mode, including "4Color", "7Color" and "NoCheck", goes
                            // to the full check; isErrorISD treats a mode it does not know as an
                            // error once any record is read.
                            boolean bError = isErrorISD(sMode);
                            if (isDebug) LOGGER.debug(" Overall Error Result: "+bError);
                        }
        
                    }
        
                }
                catch (Exception e) {
                    LOGGER.error("InterfaceInkStatus Mode Parsing error: ", e);
                }
        
            }    
        };
        
        EventQueue.invokeLater(runner);

    } // The END of Autostart Construct

    /**
     * Returns true when anything is wrong for the mode: the device cannot be built or read, a
     * channel is outside the mode's set, a channel appears twice, a volume is below -iInkOver, or
     * a required channel is absent. For a mode other than "4Color", "7Color" or "NoCheck", an
     * empty list gives false and any record gives true through badMode.
     */
    public boolean isErrorISD( String sMode ) throws Exception {

        // Starts false and is only ever set true by the checks at the end, so a single failing
        // condition is enough to make the result true.
        boolean bErrorResult            = false;
        boolean badISD                  = false;
        boolean badMode                 = false;
        boolean mode4CFail              = false;
        boolean mode7CFail              = false;
        // An xxFound flag marks the first record seen for a channel; any later record for the same
        // channel sets the matching xxDup flag instead.
        boolean bkFound                 = false;
        boolean whFound                 = false;
        boolean cyFound                 = false;
        boolean mgFound                 = false;
        boolean ylFound                 = false;
        boolean lcFound                 = false;
        boolean lmFound                 = false;
        boolean bkDup                   = false;
        boolean whDup                   = false;
        boolean cyDup                   = false;
        boolean mgDup                   = false;
        boolean ylDup                   = false;
        boolean lcDup                   = false;
        boolean lmDup                   = false;
        // An xxErr flag turns true when any record of that channel is below -iInkOver and is never
        // cleared.
        boolean bkErr                   = false;
        boolean whErr                   = false;
        boolean cyErr                   = false;
        boolean mgErr                   = false;
        boolean ylErr                   = false;
        boolean lcErr                   = false;
        boolean lmErr                   = false;

        // Returns before any device object is created, so "NoCheck" never touches the hardware.
        if (sMode.equals("NoCheck")) {
        	return false;
        }
        
        // Each setup step has its own try so the log message and the dialog title suffix (DI, ISD,
        // GS) show which step failed; any failure returns true.
        DeviceInfo di = null;
        InkStatusDevice  isd = null;
        List  myisl = null;
        
        try {
            
            di = new DeviceInfo("InkStatusDevice", "ISD", "USB0");
            if (isDebug) LOGGER.debug("isErrorISD: DeviceInfo created");
        }
        catch (Exception e) {

            badISD = true;
            String message = "isErrorISD: failed at: new DeviceInfo(...)";
            if (debug) JOptionPane.showMessageDialog(
                null, message, "isErrorISD() Failed (DI)",
                JOptionPane.ERROR_MESSAGE
            );
            LOGGER.error(message, e);
            if (isd != null) isd.release();
            return badISD;
        }      

        try {   

            isd = new InkStatusDevice(di);
            if (isDebug) LOGGER.debug("isErrorISD: InkStatusDevice created");
        }
        catch (Exception e) {

            badISD = true;
            String message = "isErrorISD: failed at: new InkStatusDevice(di)";
            if (debug) JOptionPane.showMessageDialog(
                null, message, "isErrorISD Failed (ISD)",
                JOptionPane.ERROR_MESSAGE
            );
            LOGGER.error(message, e);
            if (isd != null) isd.release();
            return badISD;

        }
      
        try {
            
            myisl = isd.getStatus(true);
        }
        catch (Exception e) {
            
            badISD = true;
            String message = "isErrorISD: failed at: isd.getStatus(true)";
            if (debug) JOptionPane.showMessageDialog(
                null, message, "isErrorISD Failed (GS)",
                JOptionPane.ERROR_MESSAGE
            );
            LOGGER.error(message, e);
            // Here the device exists, so it is released before the early return.
            isd.release();
            return badISD;
        }
    
        Iterator myi = myisl.iterator();
        
        while( myi.hasNext() ) {

            InkStatus is = (InkStatus) myi.next();
            
            // The mode is tested for each record: "7Color" accepts seven channels, "4Color"
            // accepts four, and any other mode sets badMode once per record.
            if ( sMode.equals("7Color")) {

                if ( is.channelName().equals("BK") ) {
                    if (bkFound) { bkDup = true; } else { bkFound = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { bkErr = true; }
                    continue;
                }
                else if ( is.channelName().equals("CY") ) {
                    if ( cyFound ) { cyDup = true; } else { cyFound = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { cyErr = true; }
                    continue;
                }
                else if ( is.channelName().equals("MG") ) {
                    if ( mgFound ) { mgDup = true; } else { mgFound = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { mgErr = true; }
                    continue;
                }
                else if ( is.channelName().equals("YL") ) {
                    if ( ylFound ) { ylDup = true;  } else { ylFound = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { ylErr = true; }
                    continue;
                }
                else if ( is.channelName().equals("WH") ) {
                    if ( whFound ) { whDup = true;  } else { whFound = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { whErr = true; }
                    continue;
                }
                else if ( is.channelName().equals("LC") ) {
                    if ( lcFound ) { lcDup = true; } else { lcFound = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { lcErr = true; }
                    continue;
                }
                else if ( is.channelName().equals("LM") ) {
                    if ( lmFound ) { lmDup = true; } else { lmFound = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { lmErr = true; }
                    continue;
                }
                else {
                    // A channel name outside the seven marks the read as bad, which makes the
                    // whole result true.
                    badISD = true;
                    continue; 
                }
    
            }
            else if ( sMode.equals("4Color")) {

                if ( is.channelName().equals("BK") ) {
                    if ( bkFound ) { bkDup = true; } else { bkFound = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { bkErr = true; }
                    continue;
                }
                else if ( is.channelName().equals("CY") ) {
                    if ( cyFound ) { cyDup = true; } else { cyFound = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { cyErr = true; }
                    continue;
                }
                else if ( is.channelName().equals("MG") ) {
                    if ( mgFound ) { mgDup = true; } else { mgFound = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { mgErr = true; }
                    continue;
                }
                else if ( is.channelName().equals("YL") ) {
                    if ( ylFound ) { ylDup = true;  } else { ylFound = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { ylErr = true; }
                    continue;
                }
                else {
                    // In "4Color" mode a WH, LC or LM record lands here; for example a list BK,
                    // CY, MG, YL, WH returns true even though all four required inks are present.
                    badISD = true;
                    continue; 
                }
    
            }
            else {
                badMode = true;
            }
        }
        
        // The device is released before the flags are evaluated, since the remaining work needs
        // only the local flags.
        isd.release();    

        // Completeness check: for example a "4Color" list with only BK, CY and MG leaves ylFound
        // false, sets mode4CFail and makes the result true.
        if (sMode.equals("4Color")) {
            if ( bkFound && cyFound && mgFound && ylFound) {
                mode4CFail = false;
            }
            else {
                mode4CFail = true;
            }
        }
        if (sMode.equals("7Color")) {
            if ( bkFound && cyFound && mgFound && ylFound && whFound && lcFound && lmFound) {
                mode7CFail = false;
            }
            else {
                mode7CFail = true;
            }
        }
        // Each group below logs its own flags when debug logging is on; the order of these checks
        // does not change the result.
        if ( bkErr || cyErr || mgErr || ylErr || whErr || lcErr || lmErr) {
            bErrorResult = true;
            if (isDebug) LOGGER.debug("ErrorISD: Color: "
                +"BK-"+bkErr+", CY-"+cyErr+", MG-"+mgErr+", YL-"+ylErr+", WH-"+whErr+", LC-"+lcErr+", LM-"+lmErr
            );
        }
        if ( bkDup || cyDup || mgDup || ylDup || whDup || lcDup || lmDup) {
            bErrorResult = true;
            if (isDebug) LOGGER.debug("ErrorISD: Duplicates: "
                +"BK-"+bkDup+", CY-"+cyDup+", MG-"+mgDup+", YL-"+ylDup+", WH-"+whDup+", LC-"+lcDup+", LM-"+lmDup
            );            
        }
        if ( badISD || badMode) {
            bErrorResult = true;
            if (isDebug) LOGGER.debug("ErrorISD: Param: ISD-"+badISD+", Mode-"+badMode);
        }
        if ( mode4CFail || mode7CFail ) {
            bErrorResult = true;
            if (isDebug) LOGGER.debug("ErrorISD: Mode: 4Color-"+mode4CFail+", 7Color-"+mode7CFail);
        }
        
        return bErrorResult;
    
    }
       
    /**
     * Answers one question about channel sColor: "ON" is true when at least one record has that
     * channel, "OK" reflects the volume test of the last matching record, "DUP" is true when more
     * than one matched, and any other word gives false. Device failures are not caught here and
     * leave through the throws clause.
     */
    public boolean isColor( String sColor, String sOnOk ) throws Exception {

        boolean bResult     = false;
        boolean bOn         = false;
        boolean bOk         = false;
        boolean bDup        = false;
        
        // There is no try around these steps, so release() below runs only after getStatus returns
        // and the walk completes.
        DeviceInfo di = new DeviceInfo("InkStatusDevice", "ISD", "USB0");
        InkStatusDevice isd = new InkStatusDevice(di);    

        List  myisl = isd.getStatus(true);
        
        Iterator myi = myisl.iterator();
        
        while(myi.hasNext() ) {

            InkStatus is = (InkStatus) myi.next();
            
            if ( is.channelName().equals(sColor)) {
                if (bOn) { bDup = true; } else { bOn = true; }
                // The last matching record decides bOk: with iInkOver 1000, records CY -200 then
                // CY -1500 give true then false, so "OK" returns false.
                if ( is.currentInkVolumeML() < (0-iInkOver)) { bOk = false; } else { bOk = true; }
            }
            
        }
    
        isd.release();    
        
        // The comparison is case-sensitive, so "on" or "ok" fall through to false.
        if ( sOnOk.equals("ON")) { bResult = bOn; }
        else if ( sOnOk.equals("OK")) { bResult = bOk; }
        else if ( sOnOk.equals("DUP")) { bResult = bDup; }
        else bResult = false;
        
        return bResult;
    
    }

    /**
     * Tries the three setup steps in turn; an exception only clears bResult, so the method returns
     * false instead of throwing and the list read is not used.
     */
    public boolean isNetOk() throws Exception {  

        boolean bResult = true;
        DeviceInfo di = null;
        InkStatusDevice  isd = null;
        List  myisl = null;

        try {
            
            di = new DeviceInfo("InkStatusDevice", "ISD", "USB0");
        }
        catch (Exception e) {
            bResult = false;
        }
        
        try {   

            isd = new InkStatusDevice(di);
        }
        catch (Exception e) {
            bResult = false;
        }
      
        try {
            
            myisl = isd.getStatus(true);
        }
        catch (Exception e) {
            
            bResult = false;
        }
    
        // release() is called only when an InkStatusDevice was built.
        if (isd != null) isd.release();    
        return bResult;
    }
    
    /**
     * Builds a message made of lines that each end in "<br>", or an empty string when nothing is
     * wrong. "7Color" also checks WH, LC and LM; any other mode checks only BK, CY, MG and YL and
     * raises no mode error, unlike isErrorISD.
     */
    public String getISDResult( String sMode ) {
    
        String  sMsg                       = "";
        boolean bOnBK                      = false;
        boolean bOkBK                      = false;
        boolean bDupBK                     = false;
        boolean bOnCY                      = false;
        boolean bOkCY                      = false;
        boolean bDupCY                     = false;
        boolean bOnMG                      = false;
        boolean bOkMG                      = false;
        boolean bDupMG                     = false;
        boolean bOnYL                      = false;
        boolean bOkYL                      = false;
        boolean bDupYL                     = false;
        boolean bOnWH                      = false;
        boolean bOkWH                      = false;
        boolean bDupWH                     = false;
        boolean bOnLC                      = false;
        boolean bOkLC                      = false;
        boolean bDupLC                     = false;
        boolean bOnLM                      = false;
        boolean bOkLM                      = false;
        boolean bDupLM                     = false;
        DeviceInfo di                      = null;
        InkStatusDevice  isd               = null;
        List  myisl                        = null;

        try {   
            di = new DeviceInfo("InkStatusDevice", "ISD", "USB0");
        }
        catch (Exception e) {
            // All three setup steps return this same text, so a caller cannot tell which step
            // failed.
            return "ISD Network is missing, damaged or unavailable.<br>";
        }

        try {
            isd = new InkStatusDevice(di);
        }
        catch (Exception e) {
            return "ISD Network is missing, damaged or unavailable.<br>";
        }
      
        try {
            myisl = isd.getStatus(true);
        }
        catch (Exception e) {
            return "ISD Network is missing, damaged or unavailable.<br>";
        }
    
        Iterator myi = myisl.iterator();
        
        while(myi.hasNext() ) {

            InkStatus is = (InkStatus) myi.next();
            
            // The four base channels are counted in every mode; the outer test just groups them
            // before the per-channel tests.
            if (is.channelName().equals("BK") || is.channelName().equals("CY") ||
                is.channelName().equals("MG") || is.channelName().equals("YL") ) {
                if ( is.channelName().equals("BK")) { 
                    if (bOnBK) { bDupBK = true; } else { bOnBK = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { bOkBK = false; } else { bOkBK = true; }
                }
                if ( is.channelName().equals("CY")) { 
                    if (bOnCY) { bDupCY = true; } else { bOnCY = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { bOkCY = false; } else { bOkCY = true; }
                }
                if ( is.channelName().equals("MG")) { 
                    if (bOnMG) { bDupMG = true; } else { bOnMG = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { bOkMG = false; } else { bOkMG = true; }
                }
                if ( is.channelName().equals("YL")) { 
                    if (bOnYL) { bDupYL = true; } else { bOnYL = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { bOkYL = false; } else { bOkYL = true; }
                }
            }
    
            // WH, LC and LM are counted only in "7Color"; in any other mode their records are
            // passed over without comment.
            if ( sMode.equals("7Color") && (
                is.channelName().equals("WH") || is.channelName().equals("LC") || is.channelName().equals("LM"))) {

                if ( is.channelName().equals("WH")) { 
                    if (bOnWH) { bDupWH = true; } else { bOnWH = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { bOkWH = false; } else { bOkWH = true; }
                }
                if ( is.channelName().equals("LC")) { 
                    if (bOnLC) { bDupLC = true; } else { bOnLC = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { bOkLC = false; } else { bOkLC = true; }
                }
                if ( is.channelName().equals("LM")) { 
                    if (bOnLM) { bDupLM = true; } else { bOnLM = true; }
                    if ( is.currentInkVolumeML() < (0-iInkOver)) { bOkLM = false; } else { bOkLM = true; }
                }
    
            }
            
        }
    
        isd.release();    
        
        // Per channel, "missing" replaces the other checks, while "empty" and "duplicated" can
        // both appear. Example with iInkOver 500 and records BK 100, CY -1200, CY 50, YL 0: CY
        // ends OK from its last record but is duplicated, MG is absent, so the result is "Cyan ink
        // is duplicated.<br>Magenta ink is missing.<br>".
        if (!bOnBK) {
            sMsg += "Black ink is missing.<br>";
        }
        else {
            if (!bOkBK) { sMsg += "Black ink is empty.<br>"; }
            if (bDupBK) { sMsg += "Black ink is duplicated.<br>"; }
        }
        if (!bOnCY) {
            sMsg += "Cyan ink is missing.<br>";
        }
        else {
            if (!bOkCY) { sMsg += "Cyan ink is empty.<br>"; }
            if (bDupCY) { sMsg += "Cyan ink is duplicated.<br>"; }
        }
        if (!bOnMG) {
            sMsg += "Magenta ink is missing.<br>";
        }
        else {
            if (!bOkMG) { sMsg += "Magenta ink is empty.<br>"; }
            if (bDupMG) { sMsg += "Magenta ink is duplicated.<br>"; }
        }
        if (!bOnYL) {
            sMsg += "Yellow ink is missing.<br>";
        }
        else {
            if (!bOkYL) { sMsg += "Yellow ink is empty.<br>"; }
            if (bDupYL) { sMsg += "Yellow ink is duplicated.<br>"; }
        }
        // The light and white channels are reported only in "7Color", and always after the four
        // base colours.
        if ( sMode.equals("7Color") ) {
            if (!bOnWH) {
                sMsg += "White ink is missing.<br>";
            }
            else {
                if (!bOkWH) { sMsg += "White ink is empty.<br>"; }
                if (bDupWH) { sMsg += "White ink is duplicated.<br>"; }
            }
            if (!bOnLC) {
                sMsg += "Light Cyan ink is missing.<br>";
            }
            else {
                if (!bOkLC) { sMsg += "Light Cyan ink is empty.<br>"; }
                if (bDupLC) { sMsg += "Light Cyan ink is duplicated.<br>"; }
            }
            if (!bOnLM) {
                sMsg += "Light Magenta ink is missing.<br>";
            }
            else {
                if (!bOkLM) { sMsg += "Light Magenta ink is empty.<br>"; }
                if (bDupLM) { sMsg += "Light Magenta ink is duplicated.<br>"; }
            }
        }
        return sMsg;
    
    }
    
    /**
     * Builds a monitor box for every channel with a default volume, replaces each with a live
     * reading as records arrive, then lays out the set chosen by sMode. Setup failures return a
     * small box with a message instead of throwing; a mode other than the three listed logs an
     * error and returns null.
     */
    public Box buildInkLabels( String sMode ) {

            
        /**
        * Function:
        * buildInkLabels
        *
        * Purpose:
        * creates a large display screen displaying the ink tube status
        *   icons.
        *
        * Arguments:
        *   String:sMode        "7Color", "4Color" or "TextOnly"
        *
        * Returns:         Box   -- a STATUS screen display box for the UI
        */
        
        Box boxDisplay       = null;
        DeviceInfo di        = null;
        InkStatusDevice  isd = null;
        Box boxBK            = null;
        Box boxWH            = null;
        Box boxCY            = null;
        Box boxMG            = null;
        Box boxYL            = null;
        Box boxLC            = null;
        Box boxLM            = null;
        Box boxText          = null;
        
        if (isDebug) LOGGER.debug("buildInkLabels: Started");

        // The outer catch turns any exception not handled inside into the "General Failure" box,
        // and the finally block releases the device whenever one was built, on every exit path.
        try {

            try {
                di = new DeviceInfo("InkStatusDevice", "ISD", "USB0");
                if (isDebug) LOGGER.debug("buildInkLabels: DeviceInfo created");    
            }
            catch (Exception e) {
                String message = "buildInkLabels(): failed at: new DeviceInfo(...)";
                if (debug) JOptionPane.showMessageDialog(
                    null, message, "buildInkLabels() Failed (DI)",
                    JOptionPane.ERROR_MESSAGE
                );
                LOGGER.error(message, e);
                JLabel jlNoNet = new JLabel("No DeviceInfo found!", SwingConstants.CENTER);
                jlNoNet.setVerticalAlignment(SwingConstants.CENTER);

                // A 150 by 150 rigid area goes in ahead of the message label; the same pattern
                // repeats in every failure branch below.
                Box boxLabel = Box.createHorizontalBox();
                boxLabel.add( Box.createRigidArea( new Dimension(150,150) ));
                boxText = BoxUtil.alignVerticalCenter(
                    new JComponent[]{ boxLabel, jlNoNet }, 5
                );
                if (isd != null) isd.release();    
                return boxText;
            }

            try {
                isd = new InkStatusDevice(di);
                if (isDebug) LOGGER.debug("buildInkLabels: InkStatusDevice created");    
            }
            catch (Exception e) {
                String message = "buildInkLabels(): failed at: new InkStatusDevice(di)";
                if (debug) JOptionPane.showMessageDialog(
                    null, message, "buildInkLabels() Failed (ISD)",
                    JOptionPane.ERROR_MESSAGE
                );
                LOGGER.error(message, e);
                JLabel jlNoNet = new JLabel("No InkStatusDevice found!", SwingConstants.CENTER);
                jlNoNet.setVerticalAlignment(SwingConstants.CENTER);

                Box boxLabel = Box.createHorizontalBox();
                boxLabel.add( Box.createRigidArea( new Dimension(150,150) ));
                boxText = BoxUtil.alignVerticalCenter(
                    new JComponent[]{ boxLabel, jlNoNet }, 5
                );
                if (isd != null) isd.release();    
                return boxText;                
            }
    
            List liStatus = null;
            if (isDebug) LOGGER.debug("buildInkLabels: liStatus created");    
            try {
                liStatus = isd.getStatus(true);
            } catch (DeviceNotFoundException dnfe) { // liStatus stays null; only the default meters are shown
            }

            if (isDebug) LOGGER.debug("buildInkLabels: isd.getStatus run");
            
            try {
                // Every slot gets a monitor first so none is null when borders are set; channels
                // with no record keep it. With the field default iInkOver 500, -999 + 500 = -499
                // is below zero, so these show "error"; with iInkOver 1000 they show "-33%" and
                // "-999ml".
                boxBK = BoxUtil.alignVerticalCenter( new JComponent[]{ createISDMonitor(-999, Color.BLACK, "Black") }, 5);
                boxWH = BoxUtil.alignVerticalCenter( new JComponent[]{ createISDMonitor(-999, Color.WHITE, "White") }, 5);
                boxCY = BoxUtil.alignVerticalCenter( new JComponent[]{ createISDMonitor(-999, Color.CYAN, "Cyan") }, 5);
                boxMG = BoxUtil.alignVerticalCenter( new JComponent[]{ createISDMonitor(-999, Color.MAGENTA, "Magenta") }, 5);
                boxYL = BoxUtil.alignVerticalCenter( new JComponent[]{ createISDMonitor(-999, Color.YELLOW, "Yellow") }, 5);
                boxLC = BoxUtil.alignVerticalCenter( new JComponent[]{ createISDMonitor(-999, new Color(204,255,255), "Light Cyan") }, 5);
                boxLM = BoxUtil.alignVerticalCenter( new JComponent[]{ createISDMonitor(-999, new Color(255,204,204), "Lt Magenta") }, 5);
                // boxText starts as the heading; each record below wraps the previous boxText
                // together with a new label, so the lines pile up in record order.
                boxText = BoxUtil.alignVerticalCenter(
                    new JComponent[]{ new JLabel("The Following ISD's Found:", SwingConstants.CENTER ) }, 5
                );
                if (isDebug) LOGGER.debug("buildInkLabels: Boxes initialized");                        
                
            } catch (Exception e) {
                String message = "buildInkLabels(): failed at: BoxZZ initialization";
                if (debug) JOptionPane.showMessageDialog(
                    null, message, "buildInkLabels() Failed (BOX)",
                    JOptionPane.ERROR_MESSAGE
                );
                LOGGER.error(message, e);
                JLabel jlNoNet = new JLabel("Box Init Failed!", SwingConstants.CENTER);
                jlNoNet.setVerticalAlignment(SwingConstants.CENTER);

                Box boxLabel = Box.createHorizontalBox();
                boxLabel.add( Box.createRigidArea( new Dimension(150,150) ));
                boxText = BoxUtil.alignVerticalCenter(
                    new JComponent[]{ boxLabel, jlNoNet }, 5
                );
                isd.release();    
                return boxText;
            }
    
            try {    

                // The walk sits inside a catch for NullPointerException, so such an exception
                // stops it and keeps whatever monitors were already replaced.
                Iterator myi = liStatus.iterator();
                while(myi.hasNext() ) {

                    InkStatus is = (InkStatus) myi.next();

                    // A second record for the same channel replaces that channel's monitor, but
                    // both records still add a text line.
                    if ( is.channelName().equals("BK")) {
                        JPanel boxColor = createISDMonitor(is.currentInkVolumeML(), Color.BLACK, "Black");
                        boxBK = BoxUtil.alignVerticalCenter( new JComponent[]{ boxColor }, 5);
                        JLabel jlbl = new JLabel("ID: "+is.romId()+", Black,      "+is.currentInkVolumeML()+" ml", SwingConstants.LEFT );
                        boxText = BoxUtil.alignVerticalCenter(new JComponent[]{ boxText,jlbl }, 5);
                    }
                    else if (is.channelName().equals("WH")) {
                        JPanel boxColor = createISDMonitor(is.currentInkVolumeML(), Color.WHITE, "White");
                        boxWH = BoxUtil.alignVerticalCenter( new JComponent[]{ boxColor }, 5);
                        JLabel jlbl = new JLabel("ID: "+is.romId()+", White,      "+is.currentInkVolumeML()+" ml", SwingConstants.LEFT );
                        boxText = BoxUtil.alignVerticalCenter(new JComponent[]{ boxText,jlbl }, 5);
                    }
                    else if (is.channelName().equals("CY")) {
                        JPanel boxColor = createISDMonitor(is.currentInkVolumeML(), Color.CYAN, "Cyan");
                        boxCY = BoxUtil.alignVerticalCenter( new JComponent[]{ boxColor }, 5);
                        JLabel jlbl = new JLabel("ID: "+is.romId()+", Cyan,       "+is.currentInkVolumeML()+" ml", SwingConstants.LEFT );
                        boxText = BoxUtil.alignVerticalCenter(new JComponent[]{ boxText,jlbl }, 5);
                    }
                    else if (is.channelName().equals("MG")) {
                        JPanel boxColor = createISDMonitor(is.currentInkVolumeML(), Color.MAGENTA, "Magenta");
                        boxMG = BoxUtil.alignVerticalCenter( new JComponent[]{ boxColor }, 5);
                        JLabel jlbl = new JLabel("ID: "+is.romId()+", Magenta,    "+is.currentInkVolumeML()+" ml", SwingConstants.LEFT );
                        boxText = BoxUtil.alignVerticalCenter(new JComponent[]{ boxText,jlbl }, 5);
                    }
                    else if (is.channelName().equals("YL")) {
                        JPanel boxColor = createISDMonitor(is.currentInkVolumeML(), Color.YELLOW, "Yellow");
                        boxYL = BoxUtil.alignVerticalCenter( new JComponent[]{ boxColor }, 5);
                        JLabel jlbl = new JLabel("ID: "+is.romId()+", Yellow,     "+is.currentInkVolumeML()+" ml", SwingConstants.LEFT );
                        boxText = BoxUtil.alignVerticalCenter(new JComponent[]{ boxText,jlbl }, 5);
                    }
                    else if (is.channelName().equals("LC")) {
                        JPanel boxColor = createISDMonitor(is.currentInkVolumeML(), new Color(204,255,255), "Lt Cyan");
                        boxLC = BoxUtil.alignVerticalCenter( new JComponent[]{ boxColor }, 5);
                        JLabel jlbl = new JLabel("ID: "+is.romId()+", Lt Cyan,    "+is.currentInkVolumeML()+" ml", SwingConstants.LEFT );
                        boxText = BoxUtil.alignVerticalCenter(new JComponent[]{ boxText,jlbl }, 5);
                    }
                    else if (is.channelName().equals("LM")) {
                        JPanel boxColor = createISDMonitor(is.currentInkVolumeML(), new Color(255,204,204), "Lt Magenta");
                        boxLM = BoxUtil.alignVerticalCenter( new JComponent[]{ boxColor }, 5);
                        JLabel jlbl = new JLabel("ID: "+is.romId()+", Lt Magenta, "+is.currentInkVolumeML()+" ml", SwingConstants.LEFT );
                        boxText = BoxUtil.alignVerticalCenter(new JComponent[]{ boxText,jlbl }, 5);
                        
                    }
                }
                
            } catch (NullPointerException e) {}
            
            if (isDebug) LOGGER.debug("buildInkLabels: Boxes populated");

            isd.release();    

            if (isDebug) LOGGER.debug("buildInkLabels: isd.release run");
    
            // All eight boxes exist at this point, so each gets a border whatever the mode.
            boxBK.setBorder( BorderFactory.createRaisedBevelBorder() );
            boxWH.setBorder( BorderFactory.createRaisedBevelBorder() );
            boxCY.setBorder( BorderFactory.createRaisedBevelBorder() );
            boxMG.setBorder( BorderFactory.createRaisedBevelBorder() );
            boxYL.setBorder( BorderFactory.createRaisedBevelBorder() );
            boxLC.setBorder( BorderFactory.createRaisedBevelBorder() );
            boxLM.setBorder( BorderFactory.createRaisedBevelBorder() );
            boxText.setBorder(BorderFactory.createRaisedBevelBorder());
            if (isDebug) LOGGER.debug("buildInkLabels: Boxes bordered");
            
            // "7Color" places White second, after Black; "TextOnly" shows only the ID and volume
            // list.
            if ( sMode.equals("7Color") ) {
                boxDisplay =  BoxUtil.alignHorizontalCenter(
                    new JComponent[]{ boxBK, boxWH, boxCY, boxMG, boxYL, boxLC, boxLM }, 5
                );
            }
            else if ( sMode.equals("4Color") ) {
                boxDisplay = BoxUtil.alignHorizontalCenter(
                    new JComponent[]{ boxBK, boxCY, boxMG, boxYL }, 5
                );
            }
            else  if ( sMode.equals("TextOnly") ) {
                boxDisplay = BoxUtil.alignHorizontalCenter(
                    new JComponent[]{ boxText }, 5
                );
            }
            else {
                LOGGER.error("An unexpected display mode was encountered: "+sMode);
            }
                        
            if (isDebug) LOGGER.debug("buildInkLabels: boxDisplay populated");
    
        } catch (Exception e) {        
            String message = "buildInkLabels() failed";
            if (debug) JOptionPane.showMessageDialog(
                null, message, "buildInkLabels() Failed (MAIN)",
                JOptionPane.ERROR_MESSAGE
            );
            LOGGER.error(message, e);
           
            // This bold message is what callers get for any failure that reached the outer catch.
            JLabel jlNoNet = new JLabel("General Failure on the 1-wire network!", SwingConstants.CENTER);            
            Font f1 = jlNoNet.getFont();
            Font f2 = f1.deriveFont(Font.BOLD, (float)14.0);            
            jlNoNet.setFont( f2 );
            jlNoNet.setVerticalAlignment(SwingConstants.CENTER);

            Box boxLabel = Box.createHorizontalBox();
            boxLabel.add( Box.createRigidArea( new Dimension(150,150) ));
            boxText = BoxUtil.alignVerticalCenter(
                new JComponent[]{ boxLabel, jlNoNet }, 5
            );
            if (isd != null) isd.release();
            return boxText;
        
        } finally {
            if (isd != null) isd.release();    
        }
        // Reached only when the outer try completes; it is null when the mode matched none of the
        // three cases.
        return boxDisplay;
    }

    /*
     * createISDMonitor
     *
     * Purpose:
     * Creates the display monitor for one ink tube/isd
     *
     * Arguments:
     *   int:iCurrentVol     -- the current ink volume in ml
     *   Color:bgcolor       -- the background color of the monitor
     *   String:sColor       -- the color name shown on the monitor
     *
     * Returns:
     *      JPanel      created JPanel
     */

    private JPanel createISDMonitor(int iCurrentVol, Color bgcolor, String sColor) {

        // The panel stacks its children top to bottom in the order they are added at the end of
        // the method.
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(
            new BevelBorder(BevelBorder.LOWERED)
        );
        panel.setBackground( bgcolor );

        Dimension panelSize = new Dimension(120, 300);
        // The width is pinned at 120 by the preferred and maximum sizes while the maximum height
        // is unbounded, so a layout can stretch the panel vertically only.
        panel.setPreferredSize(panelSize);
        panel.setMaximumSize(new Dimension(panelSize.width, Integer.MAX_VALUE) );
        panel.setMinimumSize(new Dimension(panelSize.width, Integer.MIN_VALUE) );

        try {
            
            // A new meter on every call replaces the shared static field; its range and the warn
            // and over limits come from the instance fields.
            meter    = new InkStatusMeter(0, iInkMax, iInkWarn, iInkOver);
            Dimension size = new Dimension(50, 300);
            meter.setPreferredSize(size);
            meter.setMaximumSize(new Dimension(size.width, Integer.MAX_VALUE));
            meter.setMinimumSize(new Dimension(size.width, Integer.MIN_VALUE));
            meter.setValue(iCurrentVol);

            InkColorLabel  = new JLabel(sColor);
            
            // Uses the same threshold as the checks: the volume must be at least -iInkOver to show
            // a percentage.
            if ( (iCurrentVol + iInkOver) >= 0 ) {
                // Integer division is avoided by casting to double, then the cast back to int
                // truncates toward zero: 750 of 3000 gives 25, -200 gives -6 and 3600 gives 120.
                int iCurrPct = (int)((((double) iCurrentVol) / ((double) iInkMax ))*100.00);

                InkStatusLabel = new JLabel("Ink @: "+iCurrPct+"%" );

                InkVolumeLabel = new JLabel(iCurrentVol+"ml ");
            }
            else {
                InkStatusLabel = new JLabel("error");
                InkVolumeLabel = new JLabel(" ");
            }
            
            // Color.equals compares RGB and alpha values, so only a black background gets white
            // text; every other colour, white included, gets black text.
            if (bgcolor.equals(Color.BLACK)) {
                InkColorLabel.setForeground(Color.WHITE);
                InkStatusLabel.setForeground(Color.WHITE);
                InkVolumeLabel.setForeground(Color.WHITE);
            }
            else {
                InkColorLabel.setForeground(Color.BLACK);
                InkStatusLabel.setForeground(Color.BLACK);
                InkVolumeLabel.setForeground(Color.BLACK);
            }
        }
        catch (Exception e) {
            
            String message = "ISD Status Display failed in createISDMonitor" ;
            // This dialog is shown regardless of the debug flag, and when running from main the
            // JVM then exits with status 0.
            JOptionPane.showMessageDialog(
                null,
                message,
                "Status Failed",
                JOptionPane.ERROR_MESSAGE);
            LOGGER.error(message, e);
            if (bMain) { System.exit(0); }
        }

        Box meterBox = new Box(BoxLayout.X_AXIS);
        // Glue on both sides centres the narrower meter inside the 120-pixel panel.
        meterBox.add( Box.createHorizontalGlue() );
        meterBox.add(meter);
        meterBox.add( Box.createHorizontalGlue() );
            
        panel.add( InkColorLabel );
        panel.add(meterBox);
        panel.add( Box.createVerticalStrut(5) );
        panel.add( InkStatusLabel );
        panel.add( InkVolumeLabel );
        
        return panel;
    }

    /**
     * decrementInkStatus decrements the volume of the InkTube
     * by the cnt amount passed, returns the new InkStatus object.
     */
    public InkStatus decrementInkStatus( InkStatus is, int cnt) throws Exception {
        
        // Returns a new record and leaves the input unchanged; the current volume becomes current
        // minus cnt, for example 1200 and cnt 300 give 900, and a negative cnt adds ink. The
        // seventh argument gets the current time in milliseconds; every other field is copied from
        // is. Nothing is written to the device here.
        Date dNow       = new Date();
        InkStatus newIS = new InkStatus(
            is.romId(),
            is.channelName(),
            is.batchNumber(),
            is.initialInkVolumeML(),
            is.currentInkVolumeML() - cnt,
            is.initTimeMS(),
            dNow.getTime(),
            is.printStarts()                
        );
        return newIS;
    }
    
    public static String getDisplayOption () {
    
        String sResult = "4Color";
        // The "4 Color" and "7 Color" entries stand for the modes "4Color" and "7Color", which
        // the checks compare against.
        Object[] possibleValues = { "AutoRead", "4 Color", "7 Color",
            "BK ON", "BK OK",
            "CY ON", "CY OK",
            "MG ON", "MG OK",
            "YL ON", "YL OK",
            "WH ON", "WH OK",
            "LC ON", "LC OK",
            "LM ON", "LM OK"
        };
        // showInputDialog blocks until the user picks or cancels and preselects "AutoRead";
        // cancelling yields null, which passes through unchanged and makes the mode test in the
        // constructor's task throw, where it is logged.
        Object selectedValue = JOptionPane.showInputDialog(null,
            "Select a display mode option", "Input",
            JOptionPane.INFORMATION_MESSAGE, null,
            possibleValues, possibleValues[0]
        );
        sResult = (String) selectedValue;
        if ("4 Color".equals(sResult)) sResult = "4Color";
        else if ("7 Color".equals(sResult)) sResult = "7Color";
        return sResult;
    }
    
    public static void main(String[] args) {

        Logger.setAppName("InterfaceInkStatus");
        // Set before any monitor can be built, so a failure in createISDMonitor ends this run.
        bMain = true;

        System.out.println("Dialog to Interface with all isd's on the 1-wire network...\n ");

        String sResult = getDisplayOption();
        // The constructor only queues its work with invokeLater, so the completion line below is
        // printed before the chosen check runs.
        new InterfaceInkStatus( sResult );

        System.out.println("Interface Process Complete...\n ");

    }
    
	/**
	 * An interface to read the InkController.
	 * These method only internal calls to the InkStatusDevice.
	 * 
     * @return the current settings of the IK.
     * @throws Exception
	 */
	public InkController readIC () throws Exception {
		LOGGER.debug( "Entered readIC()" );
		// Each of these accessors builds a new InkStatusDevice through getISD() and releases it
		// before returning, like the methods above.
		InkStatusDevice isd = getISD();
		try {
			// The return value is obtained before the finally block runs release(), so the
			// controller is read while the device is still open.
			return isd.getController();
		} finally {
			isd.release();
		}
	}
	
	/**
	 * An interface to the InkStatusDevice.  Sets settings of the IC
     * 
	 * @param ic the settings to store.
	 * @throws Exception
	 */
	public void writeIC ( InkController ic ) throws Exception {
		// ic.toNameValueString() is called before the device is created, so a null ic throws
		// NullPointerException without opening anything.
		LOGGER.debug( "Entered writeIC with: " + ic.toNameValueString() );
		InkStatusDevice isd = getISD();
		try {
			isd.updateController( ic );
		} finally {
			isd.release();
		}
	}
    
	/**
	 * An interface to the InkStatusDevice to read the InkStatus objects
     * from the ISDs.  
	 * @param reread True to force the ISD to be read.
	 * @return A List of InkStatus objects.
	 * @throws Exception
	 */
	public List readISD ( boolean reread ) throws Exception {
		LOGGER.debug( "Entered readISD" );
		InkStatusDevice isd = getISD();
		try {
			// reread is passed straight through, whereas every other status read in this class
			// passes true.
			return isd.getStatus( reread );
		} finally {
			isd.release();
		}
	}

	/**
	 * An interface to the InkStatusDevice to write ink volumes
     * to the ISDs.  
	 * @param isds A List of InkStatus objects.
	 * @throws Exception
	 */
	public void writeISD ( List isds ) throws Exception {
		// isds.size() is evaluated before the device is created, so a null list fails before
		// anything is opened.
		LOGGER.debug(
			"Entered writeISD with "+isds.size()+"to write"
		);
		InkStatusDevice isd = getISD();
		try {
			isd.updateInkVolume( isds );
		} finally {
			isd.release();
		}
	}
	
	/**
	 * An interface to the InkStatusDevice to re-initialize
     * an InkStatus.
	 * @param is InkStatus to re-init.
	 * @throws Exception
	 */
	public void initISD ( InkStatus is ) throws Exception {
		// As in the other wrappers, the device is built before the try, so an exception from
		// getISD() propagates with nothing to release.
		InkStatusDevice isd = getISD();
		try {
			isd.initOne( is );
		} finally {
			isd.release();
		}
	}
	
	/**
	 * Create an isd deviceInfo obj.
	 * @return DeviceInfo of an isd.
	 */
	private static DeviceInfo getISDInfo () {
		LOGGER.debug( "Creating isd deviceinfo obj" );
		// The same three arguments are written out again in the methods above, which build their
		// own DeviceInfo, so changing them here affects only the wrapper methods that use
		// getISD().
		return new DeviceInfo("InkStatusDevice", "ISD", "USB0");
	}
	
	/**
	 * Create an isd object.
	 * @return isd object.
	 * @throws Exception
	 */
	private static InkStatusDevice getISD () throws Exception {
		LOGGER.debug( "Creating isd obj." );
		return new InkStatusDevice( getISDInfo() );
	}
}
