// Stand-in for the maker's image picker (cropperv2): the picker's colours; the system picker used here takes none.
package com.baijiahulian.common.cropperv2;

public class ThemeConfig {

    public static class Builder {

        public Builder setMainElementsColor(int color) {
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
