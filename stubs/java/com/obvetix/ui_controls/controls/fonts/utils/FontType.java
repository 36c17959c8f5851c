// Stand-in for the ui_controls module's font choice (the module is not served by any registry).
package com.obvetix.ui_controls.controls.fonts.utils;

public enum FontType {
    regular,
    semi_bold
}
