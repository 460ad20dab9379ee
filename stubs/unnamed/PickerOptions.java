package unnamed;

/**
 * Replacement for the gallery library's picker options: single or multiple selection, and how many
 * photos a multiple selection may hold. Camera, editing, cropping, rotating and previewing are not
 * offered by this replacement, so those options are accepted and not kept.
 */
public class PickerOptions {
    boolean multiSelect;
    int maxSize = 1;

    public static class PickerOptionsBuilder {
        private final PickerOptions options = new PickerOptions();

        public PickerOptionsBuilder setMultiSelect(boolean multiSelect) {
            options.multiSelect = multiSelect;
            return this;
        }

        public PickerOptionsBuilder setMaxSize(int maxSize) {
            options.maxSize = maxSize;
            return this;
        }

        public PickerOptionsBuilder setEnableCamera(boolean enable) {
            return this;
        }

        public PickerOptionsBuilder setEnableEdit(boolean enable) {
            return this;
        }

        public PickerOptionsBuilder setEnableCrop(boolean enable) {
            return this;
        }

        public PickerOptionsBuilder setEnableRotate(boolean enable) {
            return this;
        }

        public PickerOptionsBuilder setEnablePreview(boolean enable) {
            return this;
        }

        public PickerOptionsBuilder setForceCrop(boolean force) {
            return this;
        }

        public PickerOptionsBuilder setCropSquare(boolean square) {
            return this;
        }

        public PickerOptionsBuilder setForceCropEdit(boolean force) {
            return this;
        }

        public PickerOptions build() {
            return options;
        }
    }
}
