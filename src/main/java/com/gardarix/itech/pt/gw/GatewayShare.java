/*
 * Runs an external gwprinter.bat script, launched through ServerProps.PerlExecuteName, to share,
 * unshare or remove a gateway's printer and folder shares. Each of the three actions first calls
 * reset, which rebuilds the gateway name, directory and option string from the Gateway and decides
 * whether a command is needed; only then does it set the command and call the inherited run. The
 * object registers itself as its own listener, so script output collects in output_ and is logged
 * with the command when the run fails or finishes. The fields are reused on every call, so each
 * action overwrites the previous one's state.
 */
package com.gardarix.itech.pt.gw;

import com.gardarix.itech.pt.io.Executable;
import com.gardarix.itech.pt.io.ExecutableListener;
import com.gardarix.itech.pt.props.ServerProps;

/**
 * GatewaySharing
 *
 */
class GatewayShare extends Executable implements ExecutableListener {

  /**
   * Read once, when the object is built, so later changes to the setting are not seen by this
   * instance.
   */
  private boolean isSharingEnabled_ = isSharingEnabled();
  private boolean isSharing_;
  private String name_;
  private String cmdArgs_;
  private String path_;
  private String output_;

  GatewayShare() {

    // Self-registration routes this object's own start, output and completion events to the
    // callbacks below.
    addListener(this);
  }

  /**
   * executableFailed
   *
   * @param executable Executable
   */
  public void executableFailed(Executable executable) {

    // summarize adds the captured script output, so the warning shows what the script printed.
    Gateway.LOGGER.warn("gateway share failure: " + summarize(executable));
  }

  /**
   * executableFinished
   *
   * @param executable Executable
   */
  public void executableFinished(Executable executable) {

    Gateway.LOGGER.debug("finished: " + summarize(executable));
  }

  /**
   * executableStarting
   *
   * @param executable Executable
   */
  public void executableStarting(Executable executable) {

    Gateway.LOGGER.debug("running: " + executable.getCommand());
  }

  /**
   * executableStdError
   *
   * @param text String
   */
  public void executableStdError(String text) {

    // Error and normal output share one buffer, kept in the order they arrive.
    output_ += text;
  }

  /**
   * executableStdOutput
   *
   * @param text String
   */
  public void executableStdOutput(String text) {

    output_ += text;
  }

  /**
   * isSharingEnabled
   *
   * @return boolean
   */
  private boolean isSharingEnabled() {

    // A missing setting defaults to "0", which means disabled.
    String On =
        ServerProps.getSettingsProperties().getProperty(
          "GatewayShareOnStartup", "0");

    // Any nonzero integer, such as "1" or "-1", enables sharing; a non-numeric value makes
    // Integer.valueOf throw NumberFormatException, which escapes from the constructor.
    return Integer.valueOf(On).intValue() != 0;
  }

  /**
   * removeSharing
   *
   * @param gateway Gateway
   */
  void removeSharing(Gateway gateway) {

    // When sharing is disabled, nothing is reset or logged and no command runs.
    if (isSharingEnabled_) {

      reset(gateway);

      if (isSharing_) {

        Gateway.LOGGER.info("Removing sharing for gateway(" + name_ + ")");
        setCommand(ServerProps.PerlExecuteName + " gwprinter.bat " + cmdArgs_ +
                   " remove " + path_);
        run();
      }
    }
  }

  /**
   * reset
   *
   * @param gateway Gateway
   */
  private void reset(Gateway gateway) {

    // All three values, and the directory below, go through length(), so they must not be null.
    String localPrinterName = gateway.getLocalPrinterName();
    String sharePrinterName = gateway.getSharePrinterName();
    String shareFolderName = gateway.getShareFolderName();

    name_ = gateway.getName();
    path_ = gateway.getDirectory();
    cmdArgs_ = "";

    // The -p share name is only added together with a local printer; a share name without a local
    // printer is dropped.
    if (localPrinterName.length() > 0) {
      cmdArgs_ += " -l \"" + localPrinterName + "\"";
      if (sharePrinterName.length() > 0) {
        cmdArgs_ += " -p \"" + sharePrinterName + "\"";
      }
    }

    if (shareFolderName.length() > 0) {
      cmdArgs_ += " -f \"" + shareFolderName + "\"";
    }

    // For example, a local printer "P1" with a directory D gives ` -l "P1"`, which is non-empty,
    // so isSharing_ is true; a gateway with only a share printer name gets empty options and runs
    // no command.
    isSharing_ = cmdArgs_.length() > 0 && path_.length() > 0;

    if (isSharing_) {

      // The trailing -- ends the options ahead of the action word and path that the callers
      // append.
      cmdArgs_ += " --";
      // The buffer is cleared only when a command will be built, so the next summary shows just
      // that run's output.
      output_ = "";

      // Only startSharing can reach this branch with sharing disabled, since the other two callers
      // check first; setting the flag false here is what stops its command.
      if (!isSharingEnabled_) {
        Gateway.LOGGER.warn("gateway(" + name_ +
                            "): sharing disabled(GatewaySharingOnStartup)");
        isSharing_ = false;
      }
    }

    Gateway.LOGGER.debug("gateway(" + name_ + "): cmdArgs(" + cmdArgs_ +
                         "), isSharing(" + isSharing_ + ")");
  }

  /**
   * startSharing
   *
   * @param gateway Gateway
   */
  void startSharing(Gateway gateway) {

    // Unlike the other two actions, this one runs reset even when sharing is disabled, so the
    // disabled warning is logged.
    reset(gateway);

    if (isSharing_) {

      Gateway.LOGGER.info("Starting sharing for gateway(" + name_ + ")");
      setCommand(ServerProps.PerlExecuteName + " gwprinter.bat" + cmdArgs_ +
                 " share " + path_);
      run();
    }
  }

  /**
   * stopSharing
   *
   * @param gateway Gateway
   */
  void stopSharing(Gateway gateway) {

    if (isSharingEnabled_) {

      reset(gateway);

      if (isSharing_) {

        Gateway.LOGGER.info("Stopping sharing for gateway(" + name_ + ")");
        // The option string is the same as for share and remove; only the action word differs.
        setCommand(ServerProps.PerlExecuteName + " gwprinter.bat " + cmdArgs_ +
                   " unshare " + path_);
        run();
      }
    }
  }

  /**
   * summarize
   *
   * @param executable Executable
   * @return String
   */
  private String summarize(Executable executable) {

    // Captured output goes on a new line and is added only when there is some.
    return executable.getCommand() +
        (output_.length() > 0 ? "\n" + output_ : "");
  }
}
