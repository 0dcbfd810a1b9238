/*
 * Two final codes fixed at construction; nothing here checks that they differ or derives one from
 * the other, so each screen supplies both.
 */
package viet.dev.apps.lwpchanger;

/**
 * One ad-gated action of a screen: the code its button asks the ad gate with (requestCode), and
 * the code the screen's resume hook gets back when the action goes on after an interstitial
 * (resumeCode). For example (20, 25): the play button asks with 20 and the play action resumes
 * with 25.
 */
public class AdSize {
    public final int requestCode;

    public final int resumeCode;

    public AdSize(int requestCode, int resumeCode) {
        this.requestCode = requestCode;
        this.resumeCode = resumeCode;
    }
}
