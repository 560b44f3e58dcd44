/*
 * Receives incoming Java RMI skeleton-protocol calls for a RemoteColorUtilImpl object and turns
 * each one into a plain local method call. dispatch first works out which of the fifty listed
 * operations is wanted. With a negative operation number it uses a per-method hash; otherwise it
 * uses the operation number itself, once the interface hash checks out. It then casts the target
 * to RemoteColorUtilImpl, reads the arguments from the call's input stream in signature order,
 * releases that stream, invokes the matching method and writes any return value to the result
 * stream. Read and write failures become UnmarshalException and MarshalException, while exceptions
 * thrown by the implementation leave dispatch unwrapped.
 */
package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.printer.PrinterProperties;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * Keeps no instance fields; the operation table and interface hash are static, so what dispatch
 * does depends only on its arguments.
 */
public final class RemoteColorUtilImpl_Skel
      implements Skeleton {
   /**
    * Signatures of the fifty remote methods, where each entry's array index is the operation
    * number dispatch switches on; entry 19 and case 19 both mean the getMeasurementJob overload
    * taking two DataSet arguments. Reordering entries without renumbering the cases would send
    * callers that use operation numbers to the wrong method.
    */
   private static final Operation[] operations = {
      new Operation("java.awt.Color cmykToEstimateRgb(com.gardarix.itech.pt.color.util.CMYKPoint)"),
      new Operation("java.awt.Color cmykToRgb(com.gardarix.itech.pt.color.ColorProfile, com.gardarix.itech.pt.color.util.CMYKPoint)"),
      new Operation("void createPaperSampleImage(com.gardarix.itech.pt.color.ColorMatch, java.lang.String, double, double, com.gardarix.itech.pt.color.util.CMYKPoint, com.gardarix.itech.pt.color.util.CMYKPoint, com.gardarix.itech.pt.color.util.CMYKPoint)"),
      new Operation("void deleteMatch(com.gardarix.itech.pt.color.ColorMatch)"),
      new Operation("com.gardarix.itech.pt.gui.widget.color.SmoothCurve getBlackSubstitutionCurves(com.gardarix.itech.pt.color.ColorMatch)[]"),
      new Operation("com.gardarix.itech.pt.gui.widget.color.SmoothCurve getColorCurves(com.gardarix.itech.pt.color.ColorMatch)[]"),
      new Operation("com.gardarix.itech.pt.gui.widget.color.SmoothCurve getDefaultBlackSubstitutionCurves(com.gardarix.itech.pt.color.ColorMatch)[]"),
      new Operation("com.gardarix.itech.pt.gui.widget.color.SmoothCurve getDefaultColorCurves(com.gardarix.itech.pt.color.ColorMatch)[]"),
      new Operation("com.gardarix.itech.pt.color.GamutCompression getDefaultGamutCompression(com.gardarix.itech.pt.color.ColorMatch)"),
      new Operation("com.gardarix.itech.pt.gui.widget.color.SmoothCurve getDefaultGrainCurves(com.gardarix.itech.pt.color.ColorMatch)[]"),
      new Operation("com.gardarix.itech.pt.gui.widget.color.SmoothCurve getDefaultPrintableDotCurves(com.gardarix.itech.pt.color.ColorProfile)[]"),
      new Operation("com.gardarix.itech.pt.gui.widget.color.SmoothCurve getDefaultTonalCurves(com.gardarix.itech.pt.color.ColorMatch)[]"),
      new Operation("com.gardarix.itech.pt.color.GamutCompression getGamutCompression(com.gardarix.itech.pt.color.ColorMatch)"),
      new Operation("com.gardarix.itech.pt.gui.widget.color.SmoothCurve getGrainCurves(com.gardarix.itech.pt.color.ColorMatch)[]"),
      new Operation("java.lang.String getMatchGamutModel(java.lang.String)"),
      new Operation("java.lang.String getMatchOutputModel(java.lang.String)"),
      new Operation("void getMatchSnapshot(com.gardarix.itech.pt.color.ColorMatch, java.lang.String)"),
      new Operation("java.lang.String getMatchTargetModel(java.lang.String)"),
      new Operation("int getMaxBlackInNeutral(com.gardarix.itech.pt.color.ColorMatch)"),
      new Operation("com.gardarix.itech.pt.io.job.Job getMeasurementJob(java.lang.String, java.lang.String, com.gardarix.itech.pt.db.DataSet, com.gardarix.itech.pt.db.DataSet, com.gardarix.itech.pt.io.job.Strip)"),
      new Operation("com.gardarix.itech.pt.io.job.Job getMeasurementJob(java.lang.String, java.lang.String, com.gardarix.itech.pt.db.DataSet, com.gardarix.itech.pt.printer.PrinterProperties, com.gardarix.itech.pt.io.job.Strip)"),
      new Operation("com.gardarix.itech.pt.io.Clb getMeasurementReference(java.lang.String, java.lang.String, com.gardarix.itech.pt.color.ColorMatch)"),
      new Operation("com.gardarix.itech.pt.io.Clb getMeasurementReference(java.lang.String, java.lang.String, java.lang.String)"),
      new Operation("int getNoBlack(com.gardarix.itech.pt.color.ColorMatch)"),
      new Operation("com.gardarix.itech.pt.color.PaperPoint getPaperPoint(com.gardarix.itech.pt.color.ColorMatch)"),
      new Operation("com.gardarix.itech.pt.gui.widget.color.SmoothCurve getPrintableDotCurves(com.gardarix.itech.pt.color.ColorProfile)[]"),
      new Operation("java.lang.String getProfileHeader(java.lang.String)"),
      new Operation("com.gardarix.itech.pt.color.ProfileType getProfileType(java.lang.String)"),
      new Operation("com.gardarix.itech.pt.color.SpotColorTracePoint getSpotColorTrace(com.gardarix.itech.pt.color.SpotColor, com.gardarix.itech.pt.color.ColorProfile)[]"),
      new Operation("com.gardarix.itech.pt.gui.widget.color.SmoothCurve getTonalCurves(com.gardarix.itech.pt.color.ColorMatch)[]"),
      new Operation("boolean isMatchCalculated(com.gardarix.itech.pt.color.ColorMatch)"),
      new Operation("com.gardarix.itech.pt.color.util.CMYKPoint labToCmyk(com.gardarix.itech.pt.color.ColorMatch, com.gardarix.itech.pt.color.util.LabPoint)"),
      new Operation("java.awt.Color labToRgb(com.gardarix.itech.pt.color.util.LabPoint)"),
      new Operation("com.gardarix.itech.pt.color.util.CMYKPoint rgbToEstimateCmyk(java.awt.Color)"),
      new Operation("com.gardarix.itech.pt.color.util.LabPoint rgbToLab(java.awt.Color)"),
      new Operation("void saveAsICCProfile(com.gardarix.itech.pt.color.ColorProfile, java.lang.String)"),
      new Operation("void saveMatchAsProfile(com.gardarix.itech.pt.color.ColorMatch, java.lang.String)"),
      new Operation("void setBlackSubstitutionCurves(com.gardarix.itech.pt.color.ColorMatch, com.gardarix.itech.pt.gui.widget.color.SmoothCurve[])"),
      new Operation("void setColorCurves(com.gardarix.itech.pt.color.ColorMatch, com.gardarix.itech.pt.gui.widget.color.SmoothCurve[])"),
      new Operation("void setGamutCompression(com.gardarix.itech.pt.color.ColorMatch, com.gardarix.itech.pt.color.GamutCompression)"),
      new Operation("void setGrainCurves(com.gardarix.itech.pt.color.ColorMatch, com.gardarix.itech.pt.gui.widget.color.SmoothCurve[])"),
      new Operation("void setMaxBlackInNeutral(com.gardarix.itech.pt.color.ColorMatch, int)"),
      new Operation("void setNoBlack(com.gardarix.itech.pt.color.ColorMatch, int)"),
      new Operation("void setPaperPoint(com.gardarix.itech.pt.color.ColorMatch, com.gardarix.itech.pt.color.PaperPoint)"),
      new Operation("void setPrintableDotCurves(com.gardarix.itech.pt.color.ColorProfile, com.gardarix.itech.pt.gui.widget.color.SmoothCurve[])"),
      new Operation("void setProfileHeader(java.lang.String, java.lang.String)"),
      new Operation("void setTonalCurves(com.gardarix.itech.pt.color.ColorMatch, com.gardarix.itech.pt.gui.widget.color.SmoothCurve[])"),
      new Operation("com.gardarix.itech.pt.color.util.LabPoint spectralToLab(double[])"),
      new Operation("void substituteSpotPlate(com.gardarix.itech.pt.io.job.Job, com.gardarix.itech.pt.db.DataSet, com.gardarix.itech.pt.color.SpotColor, int)"),
      new Operation("void writeClb(com.gardarix.itech.pt.io.Clb, java.lang.String)")
   };

   /**
    * Hash identifying the whole remote interface; dispatch accepts a non-negative operation number
    * only when the caller's hash equals this same value, which it compares as a literal.
    */
   private static final long interfaceHash = -6490936345561305116L;


   /**
    * Called by the RMI runtime with the exported object, the open call, and either an operation
    * number with the interface hash or a negative number with a method hash. Arguments are read,
    * the method is invoked and the result is written, all on the given call; exceptions from the
    * implementation are not caught here and reach the runtime as thrown.
    */
   public void dispatch(Remote remote, RemoteCall call, int requestedOpnum, long hash)
         throws Exception {
      // Index into the switch below; every path that does not throw assigns it, so the switch
      // never sees it unassigned.
      int opnum;
      // a negative operation number means the method is identified by its hash
      if(requestedOpnum < 0) {
         // Each method hash maps to the position of its signature in the operations array; for
         // example a call with operation number -1 and hash 3491750136587405502L resolves to 0 and
         // runs cmykToEstimateRgb.
         if(hash == 3491750136587405502L) {
            opnum = 0;
         } else if(hash == 7213756978634985747L) {
            opnum = 1;
         } else if(hash == 8089412012021872410L) {
            opnum = 2;
         } else if(hash == -1285203081952843542L) {
            opnum = 3;
         } else if(hash == -2713191180141766210L) {
            opnum = 4;
         } else if(hash == -2215020468710978379L) {
            opnum = 5;
         } else if(hash == 987204417442901355L) {
            opnum = 6;
         } else if(hash == 5448563747534327099L) {
            opnum = 7;
         } else if(hash == 7557864020388042607L) {
            opnum = 8;
         } else if(hash == 7450130545495809131L) {
            opnum = 9;
         } else if(hash == 3664782279761020943L) {
            opnum = 10;
         } else if(hash == -7044287209368139341L) {
            opnum = 11;
         } else if(hash == 8137447954855623655L) {
            opnum = 12;
         } else if(hash == -5714114683659288318L) {
            opnum = 13;
         } else if(hash == 2420150192443677232L) {
            opnum = 14;
         } else if(hash == -911843036719661609L) {
            opnum = 15;
         } else if(hash == -4318173295460560300L) {
            opnum = 16;
         } else if(hash == 4204924456134920027L) {
            opnum = 17;
         } else if(hash == 380272407336123749L) {
            opnum = 18;
         } else if(hash == 182588082051442869L) {
            // This hash and the next select the two getMeasurementJob overloads, which share a
            // name and so are told apart only by hash or by index.
            opnum = 19;
         } else if(hash == 4559583576980922327L) {
            opnum = 20;
         } else if(hash == -8558105136675017961L) {
            // This hash and the next likewise separate the two getMeasurementReference overloads,
            // one ending in a ColorMatch and one in a String.
            opnum = 21;
         } else if(hash == -4482807239993468592L) {
            opnum = 22;
         } else if(hash == -8590905103164536834L) {
            opnum = 23;
         } else if(hash == 9200698564680407459L) {
            opnum = 24;
         } else if(hash == 1783890852360832789L) {
            opnum = 25;
         } else if(hash == 4941873896108633754L) {
            opnum = 26;
         } else if(hash == 7840642782830677195L) {
            opnum = 27;
         } else if(hash == 3848131407052943821L) {
            opnum = 28;
         } else if(hash == -3190018202690431959L) {
            opnum = 29;
         } else if(hash == -4573874662084153877L) {
            opnum = 30;
         } else if(hash == -7878342282991179905L) {
            opnum = 31;
         } else if(hash == 1831090989038141401L) {
            opnum = 32;
         } else if(hash == 2067554228330714055L) {
            opnum = 33;
         } else if(hash == -7929823853845194257L) {
            opnum = 34;
         } else if(hash == 982007264211256410L) {
            opnum = 35;
         } else if(hash == 6179144567039172502L) {
            opnum = 36;
         } else if(hash == -8110323354489486164L) {
            opnum = 37;
         } else if(hash == 471200096549201906L) {
            opnum = 38;
         } else if(hash == -5107016385576088093L) {
            opnum = 39;
         } else if(hash == 3370755794073263525L) {
            opnum = 40;
         } else if(hash == 4708881136675208743L) {
            opnum = 41;
         } else if(hash == -6553460434873058687L) {
            opnum = 42;
         } else if(hash == 4488164852408769758L) {
            opnum = 43;
         } else if(hash == -4399710185268559299L) {
            opnum = 44;
         } else if(hash == 8651803873069555794L) {
            opnum = 45;
         } else if(hash == 7678932980999120235L) {
            opnum = 46;
         } else if(hash == -562604224423125932L) {
            opnum = 47;
         } else if(hash == -2764500258631090986L) {
            opnum = 48;
         } else if(hash == -6115891747696537330L) {
            opnum = 49;
         } else {
            // A hash matching none of the fifty entries fails before the target is cast or any
            // argument is read.
            throw new UnmarshalException("invalid method hash");
         }
      } else {
         // With a non-negative number the hash is checked as the interface hash rather than a
         // method hash; the number itself is not range-checked here and is left to the switch's
         // default branch.
         if(hash == -6490936345561305116L) {
            opnum = requestedOpnum;
         } else {
            // SkeletonMismatchException tells the caller this skeleton does not serve the
            // interface it expected; nothing is read or invoked.
            throw new SkeletonMismatchException("interface hash mismatch");
         }
      }

      // The cast comes after the operation is resolved but before any argument is read; a remote
      // object of another class raises ClassCastException, which dispatch does not convert.
      RemoteColorUtilImpl impl = (RemoteColorUtilImpl)remote;
      // Each case follows the same order: read arguments in signature order, release the input
      // stream, call the method, then open the result stream; changing the read order would
      // misalign every later argument in that call.
      switch(opnum)
      {
      // Estimates an RGB Color from a CMYKPoint alone, with no profile argument, unlike case 1.
      case 0: {
         CMYKPoint point;
         try {
            ObjectInput in = call.getInputStream();
            // A received object of another class raises ClassCastException, which neither catch
            // clause handles; it leaves dispatch directly, though the finally block still releases
            // the stream.
            point = (CMYKPoint)in.readObject();
         } catch(IOException e) {
            // IOException and ClassNotFoundException are both wrapped in UnmarshalException with
            // the cause kept, so the caller sees a single failure type for bad arguments.
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            // Releasing in finally frees the input side whether or not reading succeeded, and
            // doing it before the method runs lets the transport give up the channel's input
            // during a long call.
            call.releaseInputStream();
         }
         // Called outside any try, so an exception from cmykToEstimateRgb is not wrapped and no
         // result stream is opened for it.
         Color result = impl.cmykToEstimateRgb(point);
         try {
            // Passing true marks a normal return; the stream must be obtained before the result
            // can be written.
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(result);
         } catch(IOException e) {
            // A failure while writing the result becomes MarshalException; by then the method has
            // already run, so any effect it had stays in place.
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Converts a CMYKPoint through a given ColorProfile; the arguments arrive profile first,
      // then point.
      case 1: {
         ColorProfile profile;
         CMYKPoint point;
         try {
            ObjectInput in = call.getInputStream();
            profile = (ColorProfile)in.readObject();
            // Read second, so the sender must write the point after the profile; both are objects,
            // and a reversed order fails the cast rather than misreading.
            point = (CMYKPoint)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         Color result = impl.cmykToRgb(profile, point);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(result);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Seven arguments mixing objects and primitives; the two doubles are read with readDouble,
      // so they must have been written as raw doubles between the file name and the first
      // CMYKPoint.
      case 2: {
         ColorMatch match;
         String fileName;
         double width;
         double height;
         CMYKPoint point1;
         CMYKPoint point2;
         CMYKPoint point3;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
            fileName = (String)in.readObject();
            // width and height are consumed in that order; swapping these two reads would silently
            // exchange the dimensions rather than fail.
            width = in.readDouble();
            height = in.readDouble();
            point1 = (CMYKPoint)in.readObject();
            // The three CMYKPoint arguments are read in sequence and passed on in the same order,
            // so point1 is the first one the sender wrote.
            point2 = (CMYKPoint)in.readObject();
            point3 = (CMYKPoint)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.createPaperSampleImage(match, fileName, width, height, point1, point2, point3);
         try {
            // Opened even though nothing is written, because the normal-return header it sends is
            // how the caller learns the void method finished.
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Deletes the given ColorMatch; one object argument and no return value.
      case 3: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.deleteMatch(match);
         try {
            // As in the other void cases, an IOException while opening the result stream is
            // reported as MarshalException after deleteMatch has already run.
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Returns the black-substitution SmoothCurve array of a match.
      case 4: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         SmoothCurve[] curves = impl.getBlackSubstitutionCurves(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            // The whole array is written as one object, so a null array or null elements travel as
            // null references.
            out.writeObject(curves);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Same shape as case 4 but for color curves; cases 4 to 7, 9, 11, 13 and 29 differ only in
      // which ColorMatch curve getter they call.
      case 5: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         SmoothCurve[] curves = impl.getColorCurves(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(curves);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Default black-substitution curves, paired with case 4 for current values and with the
      // setter in case 37.
      case 6: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         SmoothCurve[] curves = impl.getDefaultBlackSubstitutionCurves(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(curves);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Default color curves; the current values come from case 5 and are replaced through case
      // 38.
      case 7: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         SmoothCurve[] curves = impl.getDefaultColorCurves(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(curves);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Returns the default GamutCompression for the match; case 12 returns the current one and
      // case 39 sets it.
      case 8: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         GamutCompression compression = impl.getDefaultGamutCompression(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(compression);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Default grain curves; case 13 gives the current values and case 40 changes them.
      case 9: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         SmoothCurve[] curves = impl.getDefaultGrainCurves(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(curves);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Unlike most curve getters this one reads a ColorProfile, not a ColorMatch; a ColorMatch
      // sent here fails the cast with ClassCastException.
      case 10: {
         ColorProfile profile;
         try {
            ObjectInput in = call.getInputStream();
            profile = (ColorProfile)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         SmoothCurve[] curves = impl.getDefaultPrintableDotCurves(profile);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(curves);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Default tonal curves; case 29 reads the current ones and case 46 replaces them.
      case 11: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         SmoothCurve[] curves = impl.getDefaultTonalCurves(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(curves);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Current GamutCompression of the match, written back as a single object that may be null.
      case 12: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         GamutCompression compression = impl.getGamutCompression(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(compression);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Current grain curves of the match, the counterpart of the defaults in case 9.
      case 13: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         SmoothCurve[] curves = impl.getGrainCurves(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(curves);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Looks up a model String from a single String; cases 14, 15 and 17 share this String-in,
      // String-out shape.
      case 14: {
         String name;
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         String result = impl.getMatchGamutModel(name);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(result);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Same String-in, String-out handling as case 14, calling getMatchOutputModel instead.
      case 15: {
         String name;
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         String result = impl.getMatchOutputModel(name);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(result);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Takes a ColorMatch and a String and returns nothing; only the normal-return header is sent
      // back.
      case 16: {
         ColorMatch match;
         String name;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
            name = (String)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.getMatchSnapshot(match, name);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Same shape as cases 14 and 15, calling getMatchTargetModel.
      case 17: {
         String name;
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         String result = impl.getMatchTargetModel(name);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(result);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // The result is an int written with writeInt as four raw bytes, not a boxed object, so the
      // caller must read it with readInt.
      case 18: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         int result = impl.getMaxBlackInNeutral(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeInt(result);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // First getMeasurementJob overload: two Strings, two DataSets and a Strip, read in that
      // order.
      case 19: {
         String name1;
         String name2;
         DataSet dataSet1;
         DataSet dataSet2;
         Strip strip;
         try {
            ObjectInput in = call.getInputStream();
            name1 = (String)in.readObject();
            name2 = (String)in.readObject();
            dataSet1 = (DataSet)in.readObject();
            dataSet2 = (DataSet)in.readObject();
            strip = (Strip)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         Job job = impl.getMeasurementJob(name1, name2, dataSet1, dataSet2, strip);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(job);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Second overload, where the fourth argument is PrinterProperties instead of a second
      // DataSet; only the operation number or method hash tells the two apart, not the data.
      case 20: {
         String name1;
         String name2;
         DataSet dataSet;
         PrinterProperties properties;
         Strip strip;
         try {
            ObjectInput in = call.getInputStream();
            name1 = (String)in.readObject();
            name2 = (String)in.readObject();
            dataSet = (DataSet)in.readObject();
            properties = (PrinterProperties)in.readObject();
            strip = (Strip)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         Job job = impl.getMeasurementJob(name1, name2, dataSet, properties, strip);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(job);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // getMeasurementReference overload whose third argument is a ColorMatch; case 22 takes a
      // third String instead.
      case 21: {
         String name1;
         String name2;
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            name1 = (String)in.readObject();
            name2 = (String)in.readObject();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         Clb clb = impl.getMeasurementReference(name1, name2, match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(clb);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Three Strings read in order; since all share one type, a sender that swaps them passes the
      // casts and reaches the method with the values exchanged.
      case 22: {
         String name1;
         String name2;
         String name3;
         try {
            ObjectInput in = call.getInputStream();
            name1 = (String)in.readObject();
            name2 = (String)in.readObject();
            name3 = (String)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         Clb clb = impl.getMeasurementReference(name1, name2, name3);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(clb);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Returns an int via writeInt, matching the setter in case 42, which reads one with readInt.
      case 23: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         int result = impl.getNoBlack(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeInt(result);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Returns the match's PaperPoint as an object; case 43 sets it.
      case 24: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         PaperPoint paperPoint = impl.getPaperPoint(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(paperPoint);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Current printable-dot curves for a ColorProfile; defaults come from case 10 and changes go
      // through case 44.
      case 25: {
         ColorProfile profile;
         try {
            ObjectInput in = call.getInputStream();
            profile = (ColorProfile)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         SmoothCurve[] curves = impl.getPrintableDotCurves(profile);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(curves);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Header text for a profile name; case 45 writes a header for the same kind of name.
      case 26: {
         String name;
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         String result = impl.getProfileHeader(name);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(result);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Returns a ProfileType for a name, written with writeObject like any other object result.
      case 27: {
         String name;
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         ProfileType profileType = impl.getProfileType(name);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(profileType);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Reads the SpotColor before the ColorProfile and returns an array of trace points written
      // as one object.
      case 28: {
         SpotColor spotColor;
         ColorProfile profile;
         try {
            ObjectInput in = call.getInputStream();
            spotColor = (SpotColor)in.readObject();
            profile = (ColorProfile)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         SpotColorTracePoint[] trace = impl.getSpotColorTrace(spotColor, profile);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(trace);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Current tonal curves of the match; defaults come from case 11.
      case 29: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         SmoothCurve[] curves = impl.getTonalCurves(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(curves);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // The boolean result is written with writeBoolean as one raw byte, so it can never arrive as
      // null.
      case 30: {
         ColorMatch match;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         boolean calculated = impl.isMatchCalculated(match);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeBoolean(calculated);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Converts a LabPoint to CMYK using a ColorMatch, which is read first.
      case 31: {
         ColorMatch match;
         LabPoint labPoint;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
            labPoint = (LabPoint)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         CMYKPoint result = impl.labToCmyk(match, labPoint);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(result);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Converts a LabPoint to a Color with no match or profile argument.
      case 32: {
         LabPoint labPoint;
         try {
            ObjectInput in = call.getInputStream();
            labPoint = (LabPoint)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         Color result = impl.labToRgb(labPoint);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(result);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Takes a java.awt.Color, which is serializable, and returns an estimated CMYKPoint, the
      // reverse direction of case 0.
      case 33: {
         Color color;
         try {
            ObjectInput in = call.getInputStream();
            color = (Color)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         CMYKPoint result = impl.rgbToEstimateCmyk(color);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(result);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Converts a Color to a LabPoint; the reverse of case 32.
      case 34: {
         Color color;
         try {
            ObjectInput in = call.getInputStream();
            color = (Color)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         LabPoint result = impl.rgbToLab(color);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(result);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Passes a ColorProfile and a String to saveAsICCProfile; void, so only the return header is
      // sent.
      case 35: {
         ColorProfile profile;
         String name;
         try {
            ObjectInput in = call.getInputStream();
            profile = (ColorProfile)in.readObject();
            name = (String)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.saveAsICCProfile(profile, name);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Passes a ColorMatch and a String to saveMatchAsProfile, with the match read first.
      case 36: {
         ColorMatch match;
         String name;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
            name = (String)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.saveMatchAsProfile(match, name);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Setter paired with case 4; the SmoothCurve array arrives as one object and is cast as a
      // whole, so a null array reaches setBlackSubstitutionCurves as null.
      case 37: {
         ColorMatch match;
         SmoothCurve[] curves;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
            // An object that is not a SmoothCurve array, including an array of another element
            // type, fails this cast with ClassCastException.
            curves = (SmoothCurve[])in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.setBlackSubstitutionCurves(match, curves);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Replaces the color curves read by case 5.
      case 38: {
         ColorMatch match;
         SmoothCurve[] curves;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
            curves = (SmoothCurve[])in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.setColorCurves(match, curves);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Sets the GamutCompression read by case 12; the compression object follows the match.
      case 39: {
         ColorMatch match;
         GamutCompression compression;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
            compression = (GamutCompression)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.setGamutCompression(match, compression);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Replaces the grain curves read by case 13.
      case 40: {
         ColorMatch match;
         SmoothCurve[] curves;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
            curves = (SmoothCurve[])in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.setGrainCurves(match, curves);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // The int follows the ColorMatch as a raw readInt value and is not range-checked here; a
      // negative number, for example, goes to setMaxBlackInNeutral unchanged.
      case 41: {
         ColorMatch match;
         int value;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
            value = in.readInt();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.setMaxBlackInNeutral(match, value);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Same object-then-int layout as case 41, passing the value to setNoBlack; case 23 reads it
      // back.
      case 42: {
         ColorMatch match;
         int value;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
            value = in.readInt();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.setNoBlack(match, value);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Sets the PaperPoint returned by case 24.
      case 43: {
         ColorMatch match;
         PaperPoint paperPoint;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
            paperPoint = (PaperPoint)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.setPaperPoint(match, paperPoint);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Sets printable-dot curves on a ColorProfile rather than a ColorMatch, the counterpart of
      // case 25.
      case 44: {
         ColorProfile profile;
         SmoothCurve[] curves;
         try {
            ObjectInput in = call.getInputStream();
            profile = (ColorProfile)in.readObject();
            curves = (SmoothCurve[])in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.setPrintableDotCurves(profile, curves);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Reads the name before the header text; both are Strings, so a sender that swaps them
      // passes the casts and hands the header over as the name.
      case 45: {
         String name;
         String header;
         try {
            ObjectInput in = call.getInputStream();
            name = (String)in.readObject();
            header = (String)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.setProfileHeader(name, header);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Replaces the tonal curves read by case 29.
      case 46: {
         ColorMatch match;
         SmoothCurve[] curves;
         try {
            ObjectInput in = call.getInputStream();
            match = (ColorMatch)in.readObject();
            curves = (SmoothCurve[])in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.setTonalCurves(match, curves);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // The spectrum arrives as a single double[] object via readObject, so its length is whatever
      // the sender used and is not checked here.
      case 47: {
         double[] spectrum;
         try {
            ObjectInput in = call.getInputStream();
            spectrum = (double[])in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         LabPoint result = impl.spectralToLab(spectrum);
         try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject(result);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Four arguments, three objects followed by an int read with readInt, so the int must be the
      // last value the sender wrote.
      case 48: {
         Job job;
         DataSet dataSet;
         SpotColor spotColor;
         int value;
         try {
            ObjectInput in = call.getInputStream();
            job = (Job)in.readObject();
            dataSet = (DataSet)in.readObject();
            spotColor = (SpotColor)in.readObject();
            value = in.readInt();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.substituteSpotPlate(job, dataSet, spotColor, value);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Passes a Clb and a String name to writeClb; the Clb objects returned by cases 21 and 22
      // have the same type.
      case 49: {
         Clb clb;
         String name;
         try {
            ObjectInput in = call.getInputStream();
            clb = (Clb)in.readObject();
            name = (String)in.readObject();
         } catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }
         impl.writeClb(clb, name);
         try {
            call.getResultStream(true);
         } catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;
      }

      // Reached only with a non-negative operation number outside 0 to 49, since each method hash
      // maps into that range; number 50 with the right interface hash, for example, fails here
      // before any argument is read.
      default:
         throw new UnmarshalException("invalid method number");
      }
   }

   /**
    * Lets the RMI runtime list the operations this skeleton serves, in the same order as the
    * switch numbering.
    */
   public Operation[] getOperations()
   {
      // Returns a copy of the array so a caller cannot reorder the shared table the numbering
      // depends on; the copy is shallow, so the Operation objects themselves are shared.
      return (Operation[])operations.clone();
   }
}
