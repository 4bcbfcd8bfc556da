/*
 * Implements an integer counter of any size, stored as a list of int limbs in base one billion
 * with limb 0 least significant. add and sub start at limb 0 and pass carries or borrows upward,
 * appending limbs as needed. toBigInteger and longValue rebuild the value from the top limb down.
 * Limbs may have either sign, so only the recombined value is meaningful.
 */
package at.fhv.itb12.jm.ba2.util;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * A counter to use with big numbers.
 */
public class AnalyseCounter implements Serializable {
    private static final int MILLIARD_INT = 1_000_000_000;
    private static final BigInteger MILLIARD_BIG = BigInteger.valueOf(MILLIARD_INT);

    private final List<MiniCounter> _counters;

    public AnalyseCounter() {
        _counters = new ArrayList<>();
        _counters.add(new MiniCounter());
    }

    private AnalyseCounter(List<MiniCounter> counters) {
        _counters = counters;
    }

    public AnalyseCounter(int amount) {
        this();
        add(amount);
    }

    /**
     * Splits the long into base-10^9 digits, lowest first, appended after the zero limb from
     * this(), e.g. 1,500,000,000 gives [0, 500000000, 1]; for zero the loop is skipped and [0]
     * stays.
     */
    public AnalyseCounter(long amount) {
        this();
        while (amount != 0) {
            int reminder = (int) (amount % MILLIARD_INT);
            amount /= MILLIARD_INT;
            MiniCounter mc = new MiniCounter();
            mc._counter = reminder;
            _counters.add(mc);
        }
        // Drops the zero limb of this() once the value has limbs of its own.
        if (_counters.size() > 1) shiftDown();
    }

    public BigInteger toBigInteger() {
        BigInteger res = BigInteger.ZERO;
        // Horner's scheme from the most significant limb, e.g. [4, 1] becomes 1 * 10^9 + 4.
        for (int i = _counters.size() - 1; i >= 0; i--) {
            res = res.multiply(MILLIARD_BIG);
            res = res.add(BigInteger.valueOf(_counters.get(i)._counter));
        }
        return res;
    }

    @Override
    public String toString() {
        // Limbs may differ in sign after sub, e.g. [-1, 1] is 999999999, so the value is printed
        // from toBigInteger.
        return toBigInteger().toString();
    }

    public void inc() {
        add(1);
    }

    public void dec() {
        sub(1);
    }

    public void add(int amount) {
        if (amount >= 0) {
            for (int i = 0; amount != 0; ) {
                if (i >= _counters.size()) {
                    MiniCounter mc = new MiniCounter();
                    _counters.add(mc);
                }
                // MiniCounter.add returns the carry, e.g. 999999999 + 5 leaves 4 and carries 1
                // into the next limb; the loop ends once no carry remains.
                amount = _counters.get(i++).add(amount);
            }
        } else {
            sub(-amount);
        }
    }

    public void sub(int amount) {
        if (amount >= 0) {
            // A limb may go negative here instead of borrowing; only a limb at or below -10^9
            // passes a count upward, which the next limb then subtracts.
            for (int i = 0; amount != 0; ) {
                if (i >= _counters.size()) {
                    MiniCounter mc = new MiniCounter();
                    _counters.add(mc);
                }
                amount = _counters.get(i++).sub(amount);
            }
        } else {
            add(-amount);
        }
    }

    /**
     * Inserts a zero lowest limb, multiplying the value by 10^9; shiftDown removes the lowest
     * limb, dividing by 10^9 and dropping that limb's remainder.
     */
    public void shiftUp() {
        _counters.add(0, new MiniCounter());
    }

    public void shiftDown() {
        _counters.remove(0);
    }

    public long longValue() {
        long res = 0;
        for (int i = _counters.size() - 1; i >= 0; i--) {
            res *= MILLIARD_INT;
            res += _counters.get(i)._counter;
        }
        return res;
    }

    private class MiniCounter implements Serializable {
        private int _counter;

        public int add(int amount) {
            _counter += amount;
            int res = 0;
            while (_counter >= MILLIARD_INT) {
                _counter -= MILLIARD_INT;
                res += 1;
            }
            return res;
        }

        public int sub(int amount) {
            _counter -= amount;
            int res = 0;
            while (_counter <= -MILLIARD_INT) {
                _counter += MILLIARD_INT;
                res += 1;
            }
            return res;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            MiniCounter mc = new MiniCounter();
            mc._counter = this._counter;
            return mc;
        }

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds the clone through the private constructor from DeepClone's copy of the limb list.
        return new AnalyseCounter(DeepClone.deepClone(_counters));
    }
}
