package tokyo.test_zhang_08_06;

/**
 * Sound service of mode 3: plays the mode's sound on a loop while started.
 */
public class test3 extends MainActivityFragment {
    @Override
    int sound() {
        return R.raw.mode3;
    }
}
