/*
 * Stores a list of color correction commands plus four running totals (hue, saturation,
 * brightness, contrast) and applies them to one pixel at a time. add records a command, updates
 * the matching total for the eight tonal types, and rebuilds a merged list of commands. correct
 * applies that merged list to integer RGB channels, clamps them to 0..255, converts to HSV, and
 * then applies the totals. Brightness and contrast use lookup tables held statically on
 * ColorCorrector; the contrast table is rebuilt only when the clamped contrast changes, so every
 * chain shares it. The two remove methods undo a command's effect on the totals, and the copy
 * methods rebuild a chain by replaying commands through add.
 */
package onyx.core.source.colormanagement;

import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import onyx.framework.color.colorspace.ColorUtils;

public class ColorCorrectionChain
{
    /**
     * Commands in the order they were added; this is what the remove methods and getExactCopy work
     * on.
     */
    private Vector<ColorCorrectionCommand> commands = new Vector<ColorCorrectionCommand>();
    /**
     * Merged form of commands built by optimizeCommands; correct iterates only this list, so it
     * must be rebuilt whenever commands changes for correct to see the change.
     */
    private Vector<ColorCorrectionCommand> optimizedCommands = new Vector<ColorCorrectionCommand>(); 
    /**
     * The four totals are the sum of the steps of the recorded tonal commands. add can push them
     * past their MIN/MAX bounds, and the getClamped methods bound them when they are read.
     */
    private volatile int hue;
    private volatile int saturation;
    private volatile int brightness;
    private volatile int contrast;
    
    /**
     * Types 0 to 5 are per-channel color shifts that correct applies from the command list. Types
     * 6 to 13 only change the totals and are skipped by the switch in correct.
     */
    public static final int RED_CORRECTION = 0;
    public static final int YELLOW_CORRECTION = 1;
    public static final int GREEN_CORRECTION = 2;
    public static final int CYAN_CORRECTION = 3;
    public static final int BLUE_CORRECTION = 4;
    public static final int MAGENTA_CORRECTION = 5;
    public static final int DARKER_CORRECTION = 6;
    public static final int BRIGHTER_CORRECTION = 7;
    public static final int LESS_CONTRAST_CORRECTION = 8;
    public static final int MORE_CONTRAST_CORRECTION = 9;
    public static final int DESATURATE_CORRECTION = 10;
    public static final int SATURATE_CORRECTION = 11;
    public static final int MORE_HUE_CORRECTION = 12;
    public static final int LESS_HUE_CORRECTION = 13;
    public static final int ORIGINAL_CORRECTION = 14;
    public static final int CURRENT_CORRECTION = 15;

    public static final int MIN_BRIGHTNESS = -255;
    public static final int MAX_BRIGHTNESS = 255;
    public static final int MIN_SATURATION = -255;
    public static final int MAX_SATURATION = 255;
    public static final int MIN_HUE = -180;
    public static final int MAX_HUE = 180;
    public static final int MIN_CONTRAST = -100;
    public static final int MAX_CONTRAST = 100;

    /**
     * Maps each type to its opposite, so complement[RED_CORRECTION] is 3 (CYAN_CORRECTION) and
     * complement[DARKER_CORRECTION] is 7. Types 14 and 15 map to themselves. optimizeCommands uses
     * it to cancel opposing commands.
     */
    private static final transient int[] complement = {3, 4, 5, 0, 1, 2, 7, 6, 9, 8, 11, 10, 13, 12, 14, 15};
    
    /**
     * Channel values at or above this bound are left alone by the mode 2 branches in correct.
     */
    private static final int MAX_MIDTONE = 250;

    /**
     * Serialization hook that runs after an instance is read; if no merged list came back with it,
     * the list is rebuilt from commands before the instance is used.
     */
    public Object readResolve()
    {
        if(optimizedCommands == null)
            optimizedCommands = optimizeCommands();

        return this;
    }
    
    /**
     * A tonal command whose total already sits at or past its limit returns before anything is
     * recorded. This keeps the totals equal to the sum of the recorded steps, which
     * removeLastCommand relies on when it reverses a step. A step may overshoot the limit: with
     * brightness at 250 and step 10 the total becomes 260, and correct later reads it as 255.
     */
    public void add(int mode, int type, int step)
    {
        switch(type)
        {
            case DARKER_CORRECTION:
                if(brightness <= MIN_BRIGHTNESS) return;
                brightness-=step;
                break;
            case BRIGHTER_CORRECTION:
                if(brightness >= MAX_BRIGHTNESS) return;
                brightness+=step;
                break;
            case LESS_CONTRAST_CORRECTION:
                if(contrast <= MIN_CONTRAST) return;
                contrast-=step;
                break;
            case MORE_CONTRAST_CORRECTION:
                if(contrast >= MAX_CONTRAST) return;
                contrast+=step;
                break;
            case DESATURATE_CORRECTION:
                if(saturation <= MIN_BRIGHTNESS) return;
                saturation-=step;
                break;
            case SATURATE_CORRECTION:
                if(saturation >= MAX_BRIGHTNESS) return;
                saturation+=step;
                break;
            case MORE_HUE_CORRECTION:
                if(hue >= MAX_HUE) return;
                hue+=step;
                break;
            case LESS_HUE_CORRECTION:
                if(hue <= MIN_HUE) return;
                hue-=step;
                break;
            default:
                break;
        }

        // Every add rebuilds the whole merged list, so the cost grows with the number of recorded
        // commands.
        commands.add(new ColorCorrectionCommand(mode, type, step));
        optimizedCommands = optimizeCommands();
    }

    /**
     * Pops the newest command and reverses its step on the matching total. Color types 0 to 5
     * change no total, so for them only the list entry is removed.
     */
    public void removeLastCommand()
    {
        if(commands.size() > 0)
        {
            ColorCorrectionCommand command = commands.lastElement();
            commands.remove(command);
            switch(command.getType())
            {
                case DARKER_CORRECTION:
                    brightness+=command.getStep();
                    break;
                case BRIGHTER_CORRECTION:
                    brightness-=command.getStep();
                    break;
                case LESS_CONTRAST_CORRECTION:
                    contrast+=command.getStep();
                    break;
                case MORE_CONTRAST_CORRECTION:
                    contrast-=command.getStep();
                    break;
                case DESATURATE_CORRECTION:
                    saturation+=command.getStep();
                    break;
                case SATURATE_CORRECTION:
                    saturation-=command.getStep();
                    break;
                case MORE_HUE_CORRECTION:
                    hue-=command.getStep();
                    break;
                case LESS_HUE_CORRECTION:
                    hue+=command.getStep();
                    break;
            }
        }
    }
    
    /**
     * Removes the first command of the given type and reverses its step. For tonal types the mode
     * is ignored; for the other types the mode must also match. Returns false when nothing
     * matches.
     */
    public boolean removeCommand(int mode, int type)
    {
        for(ColorCorrectionCommand command : commands)
        {
            if(type == command.getType())
            {
                switch(command.getType())
                {
                    case DARKER_CORRECTION:
                        // Each removal is followed at once by a return, so the for-each iterator
                        // never advances over the changed vector and cannot throw
                        // ConcurrentModificationException.
                        commands.remove(command);
                        brightness+=command.getStep();
                        return true;
                    case BRIGHTER_CORRECTION:
                        commands.remove(command);
                        brightness-=command.getStep();
                        return true;
                    case LESS_CONTRAST_CORRECTION:
                        commands.remove(command);
                        contrast+=command.getStep();
                        return true;
                    case MORE_CONTRAST_CORRECTION:
                        commands.remove(command);
                        contrast-=command.getStep();
                        return true;
                    case DESATURATE_CORRECTION:
                        commands.remove(command);
                        saturation+=command.getStep();
                        return true;
                    case SATURATE_CORRECTION:
                        commands.remove(command);
                        saturation-=command.getStep();
                        return true;
                    case MORE_HUE_CORRECTION:
                        commands.remove(command);
                        hue-=command.getStep();
                        return true;
                    case LESS_HUE_CORRECTION:
                        commands.remove(command);
                        hue+=command.getStep();
                        return true;
                    default:
                        if(command.getMode() == mode)
                        {
                            commands.remove(command);
                            return true;
                        }
                        break;
                }
            }
        }

        return false;
    }
    
    /**
     * Returns the chain's own vector, so changes made through it skip the totals and the merged
     * list.
     */
    public Vector<ColorCorrectionCommand> getCommandList()
    {
        return commands;
    }
    
    /**
     * The totals are checked as well as the list, because clear or direct assignment (as in the
     * copy methods) can leave them nonzero with no commands recorded.
     */
    public boolean isEmpty()
    {
        return commands.isEmpty() && brightness==0 && contrast == 0 && saturation == 0 && hue == 0;
    }

    public boolean isChanged()
    {
        return true;
    }

    /**
     * Reads RGB as 0..255 floats truncated to int and leaves RGB unchanged. It writes hue,
     * saturation and value into HSW, which also serves as the output of the HSV conversion.
     */
    public void correct(float[] RGB, float[] HSW)
    {
        int r = (int) RGB[0];
        int g = (int) RGB[1];
        int b = (int) RGB[2];

        // Steps are added or subtracted per channel by mode: mode 1 raises the named channels,
        // mode 2 acts only below MAX_MIDTONE (or only when the opposing channel is above 0), and
        // mode 3 lowers the others or the opposite channel. Other mode values do nothing.
        for(ColorCorrectionCommand command : optimizedCommands)
        {
            switch(command.getType())
            {
                case RED_CORRECTION:
                    switch(command.getMode())
                    {
                        case 2:
                            if (g < MAX_MIDTONE)
                                g -= command.getStep();
                            if (b < MAX_MIDTONE)
                                b -= command.getStep();
                            break;
                        case 1:
                            r += command.getStep();
                            break;
                        case 3:
                            if (r < 255)
                            {
                                g -= command.getStep();
                                b -= command.getStep();
                            }
                            break;
                    }
                    break;
                case YELLOW_CORRECTION:
                    switch(command.getMode())
                    {
                        case 2:
                            if (b > 0)
                            {
                                if (r < MAX_MIDTONE)
                                    r += command.getStep();
                                if (g < MAX_MIDTONE)
                                    g += command.getStep();
                            }

                            break;
                        case 1:
                            r += command.getStep();
                            g += command.getStep();
                            break;
                        case 3:
                            b -= command.getStep();
                            break;
                    }
                    break;
                case GREEN_CORRECTION:
                    switch(command.getMode())
                    {
                        case 2:
                            if (r < MAX_MIDTONE)
                                r -= command.getStep();
                            if (b < MAX_MIDTONE)
                                b -= command.getStep();
                            break;
                        case 1:
                            g += command.getStep();
                            break;
                        case 3:
                            if (g < 255)
                            {
                                r -= command.getStep();
                                b -= command.getStep();
                            }
                            break;
                    }
                    break;
                case CYAN_CORRECTION:
                    switch(command.getMode())
                    {
                        case 2:
                            if (r > 0)
                            {
                                if (g < MAX_MIDTONE)
                                    g += command.getStep();
                                if (b < MAX_MIDTONE)
                                    b += command.getStep();
                            }
                            break;
                        case 1:
                            g += command.getStep();
                            b += command.getStep();
                            break;
                        case 3:
                            r -= command.getStep();
                            break;
                    }
                    break;
                case BLUE_CORRECTION:
                    switch(command.getMode())
                    {
                        case 2:
                            if (r < MAX_MIDTONE)
                                r -= command.getStep();
                            if (g < MAX_MIDTONE)
                                g -= command.getStep();
                            break;
                        case 1:
                            b += command.getStep();
                            break;
                        case 3:
                            if (b < 255)
                            {
                                r -= command.getStep();
                                g -= command.getStep();
                            }
                            break;
                    }
                    break;
                case MAGENTA_CORRECTION:
                    switch(command.getMode())
                    {
                        case 2:
                            if (g > 0)
                            {
                                if (r < MAX_MIDTONE)
                                    r += command.getStep();
                                if (b < MAX_MIDTONE)
                                    b += command.getStep();
                            }
                            break;
                        case 1:
                            r += command.getStep();
                            b += command.getStep();
                            break;
                        case 3:
                            g -= command.getStep();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        // Channels may drift outside 0..255 while several commands stack, so they are clamped only
        // once, after all commands have run.
        if(r > 255)
            r = 255;
        else if(r < 0)
            r = 0;
        if(g > 255)
            g = 255;
        else if(g < 0)
            g = 0;
        if(b > 255)
            b = 255;
        else if(b < 0)
            b = 0;

        // From here on the values are h, s and v. The code below treats s and v as 0..255 and h as
        // 0..36000.
        ColorUtils.RGBWtoHSV(r, g, b, 255.0f, HSW);
        float h = HSW[0];
        float s = HSW[1];
        float v = HSW[2];

        if(brightness != 0)
        {
            int clampedBrightness = getClampedBrightness();
            // A zero value is left black. Otherwise the shift is the clamped brightness scaled by
            // two lookups, one indexed by s and one by v, divided by 65025 (255 squared), and the
            // result is clamped back to 0..255.
            if (v > 0)
            {
                v+= clampedBrightness * ColorCorrector.hsvslu[(int)s] * ColorCorrector.hsvvlu[(int) v]/65025.0f;
                if(v < 0)
                    v = 0;
                else if(v > 255)
                    v = 255;
           }
        }
        
        if(contrast!=0)
        {
            int clampedContrast = getClampedContrast();
            // The table is static and is rebuilt only when the clamped contrast differs from the
            // last one used. Chains with different contrast therefore rebuild it each time they
            // alternate.
            if(clampedContrast != ColorCorrector.lastGamma)
            {
                ColorCorrector.lastGamma = clampedContrast;

                // Contrast 50 gives a gamma of 0.5, -100 gives 2.0, and 0 never reaches here.
                double chosenGamma = 1 - clampedContrast * 0.01; 

                for (int i = 0; i < 256; ++i)
                    ColorCorrector.gammaLUT[i] = ColorCorrector.contrast(chosenGamma, i);                    
            }
            // v is the truncated index into the 256-entry table.
            v = ColorCorrector.gammaLUT[(int) v];
        }

        if (saturation!=0)
        {
            // The change is proportional to the current saturation: +255 doubles s (then clamps to
            // 255), -255 sets it to 0.
            s+=s*getClampedSaturation()/255.0f;
            if (s < 0)
                s = 0;
            else if (s > 255)
                s = 255;
        }

        if(hue != 0)
        {
            // The hue total is first moved into 0..359 degrees, then scaled to the 0..36000 range.
            // For example hue -30 gives 330, then 33000; added to h 1000 that is 34000, and wraps
            // when it passes 36000.
            h+=((360+hue) % 360)/360.0f*36000;
            h%=36000;
        }

        HSW[0] = h;
        HSW[1] = s;
        HSW[2] = v;
    }

    /**
     * The three clamp helpers bound a total that add allowed to overshoot. Hue has no clamp helper
     * because correct wraps it with a modulo.
     */
    private int getClampedBrightness()
    {
        if(brightness < MIN_BRIGHTNESS) return MIN_BRIGHTNESS;
        if(brightness > MAX_BRIGHTNESS) return MAX_BRIGHTNESS;
        
        return brightness;
    }

    private int getClampedContrast()
    {
        if(contrast < MIN_CONTRAST) return MIN_CONTRAST;
        if(contrast > MAX_CONTRAST) return MAX_CONTRAST;
        
        return contrast;
    }

    private int getClampedSaturation()
    {
        if(saturation < MIN_SATURATION) return MIN_SATURATION;
        if(saturation > MAX_SATURATION) return MAX_SATURATION;
        
        return saturation;
    }
    
    /**
     * Replays every command through add on a new chain, then copies the four totals over so the
     * copy's totals match this chain's exactly, whatever add did during the replay.
     */
    public ColorCorrectionChain getExactCopy()
    {
        if(commands != null)
        {
            ColorCorrectionChain chain = new ColorCorrectionChain();

            for(ColorCorrectionCommand command : commands)
                chain.add(command.getMode(), command.getType(), command.getStep());

            chain.brightness = brightness;
            chain.contrast = contrast;
            chain.saturation = saturation;
            chain.hue = hue;

            return chain;
        }
        
        return null;
    }

    /**
     * Like getExactCopy, but replays the merged list, so the copy's command list is already
     * collapsed; the local variable shadows the field.
     */
    public ColorCorrectionChain getOptimizedCopy()
    {
        if(commands != null)
        {
            Stack<ColorCorrectionCommand> commands = optimizeCommands();

            ColorCorrectionChain chain = new ColorCorrectionChain();

            for(ColorCorrectionCommand command : commands)
                chain.add(command.getMode(), command.getType(), command.getStep());

            chain.brightness = brightness;
            chain.contrast = contrast;
            chain.saturation = saturation;
            chain.hue = hue;

            return chain;
        }
        
        return null;
    }

    /**
     * Takes the first leftover command and folds into it every later command with the same type
     * and mode, adding their steps. A later command of the complement type with the same mode is
     * subtracted, and if it is larger the result becomes that complement. For example RED 5, CYAN
     * 3, RED 2 (same mode) gives RED 2, then RED 4. RED 3, CYAN 5 gives CYAN 2. Commands that net
     * to zero are dropped. Each result sits where the first command of its group was.
     */
    private Stack<ColorCorrectionCommand> optimizeCommands()
    {
        if(commands != null)
        {
            ColorCorrectionCommand lastCommand = null;
            Vector<ColorCorrectionCommand> leftoverCommands = null;
            Stack<ColorCorrectionCommand> newCommands = new Stack<ColorCorrectionCommand>();
            // Works on a clone so the recorded command list is not touched while entries are
            // removed.
            leftoverCommands = (Vector<ColorCorrectionCommand>) commands.clone();
            Iterator<ColorCorrectionCommand> iter;
            
            while(!leftoverCommands.isEmpty())
            {
                iter = leftoverCommands.iterator();
                lastCommand = iter.next();
                iter.remove();
                while(iter.hasNext())
                {
                    ColorCorrectionCommand command = iter.next();
                    if(lastCommand.commandsAreEqual(command))
                    {
                        // Commands are rebuilt rather than changed, so entries in commands are
                        // never altered by merging.
                        lastCommand = new ColorCorrectionCommand(lastCommand.getMode(), lastCommand.getType(), lastCommand.getStep()+command.getStep());
                        iter.remove();
                    }
                    else if(lastCommand.getType() == complement[command.getType()] && lastCommand.getMode() == command.getMode())
                    {
                        if(lastCommand.getStep() >= command.getStep())
                        {
                            lastCommand = new ColorCorrectionCommand(lastCommand.getMode(), lastCommand.getType(), lastCommand.getStep() - command.getStep());
                        }
                        else
                        {
                            // When the result flips to the complement type, later commands are
                            // compared against the new type.
                            lastCommand = new ColorCorrectionCommand(command.getMode(), command.getType(), command.getStep() - lastCommand.getStep());
                        }
                        iter.remove();
                    }
                }
                if(lastCommand.getStep() > 0)
                {
                    newCommands.push(lastCommand);
                }
            }

            return newCommands;
        }
        
        return null;
    }
    /**
     * Empties both lists and resets the totals, leaving the state that isEmpty reports as true.
     */
    public void clear()
    {
        commands.removeAllElements();
        optimizedCommands.removeAllElements();
        
        hue = 0;
        saturation = 0;
        contrast = 0;
        brightness = 0;
    }
}
