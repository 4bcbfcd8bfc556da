/*
 * Supplies the first count primes from a static cache shared by all calls. The first call sieves
 * the numbers below 3 * count; later calls either copy a prefix or extend the cache by trial
 * division.
 */
package at.fhv.itb12.jm.ba2.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrimGenerator {
    private static List<Integer> _primes;

    public static List<Integer> getPrimes(int count) {
        // E.g. count 5 sieves below 15, giving 2 to 13 (six primes), so a copy of the first five
        // is returned; count 10 sieves below 30, yields exactly ten and returns the cache itself.
        if (_primes == null || _primes.isEmpty()) {
            _primes = getPrimesUnder(count * 3);
        }

        if (_primes.size() > count) {
            List<Integer> primeLimited = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                primeLimited.add(_primes.get(i));
            }
            return primeLimited;
        }

        // continue right after the largest prime already known
        int curNum = _primes.get(_primes.size() - 1) + 1;
        while (_primes.size() < count) {
            if (isPrime(curNum, _primes)) {
                _primes.add(curNum);
            }
            curNum++;
        }

        return _primes;
    }

    private static List<Integer> getPrimesUnder(int max) {
        boolean[] isPrim = new boolean[max];
        Arrays.fill(isPrim, true);
        isPrim[0] = false;
        isPrim[1] = false;
        for (int i = 4; i < max; i += 2) {
            isPrim[i] = false;
        }

        for (int i = 3; i < max; i += 2) {
            if (isPrim[i]) {
                for (int j = 2 * i; j < max; j += i) {
                    isPrim[j] = false;
                }
            }
        }

        List<Integer> primes = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            if (isPrim[i]) {
                primes.add(i);
            }
        }

        return primes;
    }

    private static boolean isPrime(int number, List<Integer> primes) {
        for (Integer prime : primes) {
            if (number % prime == 0) {
                return false;
            }
            // Divisibility is tested first, then the loop stops once a prime exceeds the square
            // root, so trial division only tries factors up to sqrt(number).
            if (prime > Math.sqrt(number)) {
                break;
            }
        }
        return true;
    }
}
