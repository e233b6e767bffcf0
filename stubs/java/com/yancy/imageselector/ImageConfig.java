// Stand-in for ImageSelector's ImageConfig (com.yancy.imageselector, not served by any registry).
// The stand-in picks through the system picker, so the colours, camera and crop options have no view to apply to.
package com.yancy.imageselector;

public class ImageConfig {

    final String filePath;

    final int requestCode;

    private ImageConfig(Builder builder) {
        filePath = builder.filePath;
        requestCode = builder.requestCode;
    }

    public static class Builder {

        private String filePath = "/ImageSelector/Pictures";

        private int requestCode = 1002;

        public Builder(ImageLoader loader) {
        }

        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder singleSelect() {
            return this;
        }

        public Builder crop() {
            return this;
        }

        public Builder showCamera() {
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
