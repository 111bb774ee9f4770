package tokyo.test_zhang_08_06;

/**
 * Sound service of mode 5: plays the mode's sound on a loop while started.
 */
public class test5 extends MainActivityFragment {
    @Override
    int sound() {
        return R.raw.mode5;
    }
}
