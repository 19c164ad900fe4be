// Stand-in for the styled dialog library's styles, which is not served here.
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    HEADER_WITH_ICON
}
