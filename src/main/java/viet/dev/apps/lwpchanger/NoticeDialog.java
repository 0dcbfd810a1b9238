/*
 * Builds a notice page through newInstance, which stores the given type as arguments with
 * InfoDialog's typeArguments; all display comes from InfoDialog.
 */
package viet.dev.apps.lwpchanger;

/**
 * A notice page: like InfoDialog, one message (the string resource it is opened with) and an OK
 * button that goes back.
 */
public class NoticeDialog extends InfoDialog {

    public static NoticeDialog newInstance(int type) {
        NoticeDialog fragment = new NoticeDialog();
        fragment.setArguments(typeArguments(type));
        return fragment;
    }
}
