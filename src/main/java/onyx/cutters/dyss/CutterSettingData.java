package onyx.cutters.dyss;

/**
 * One value of a DYSS cutter setting (force, velocity): a generic HP-GL setting.
 */
public interface CutterSettingData {
}
