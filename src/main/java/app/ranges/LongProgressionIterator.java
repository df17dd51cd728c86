/*
 * Long version of the progression: returns first, first+step, and so on, and hasNext turns false
 * only after the value equal to last is returned.
 */
package app.ranges;

import java.util.NoSuchElementException;

import iterators.LongIterator;

public final class LongProgressionIterator extends LongIterator {
   public final long finalElement;
   public boolean hasNext;
   public final long step;
   public long next;

   /**
    * Empty when step > 0 and first > last, or step <= 0 and first < last; next is then set to
    * last, so the first nextLong finds it equal to finalElement with hasNext false and throws
    * NoSuchElementException.
    */
   public LongProgressionIterator(long first, long last, long step) {
      this.step = step;
      this.finalElement = last;
      boolean hasElements;
      if (step > 0L) {
         if (first > last) {
            hasElements = false;
         } else {
            hasElements = true;
         }
      } else if (first < last) {
         hasElements = false;
      } else {
         hasElements = true;
      }

      this.hasNext = hasElements;
      long start;
      if (!hasElements) {
         start = last;
      } else {
         start = first;
      }

      this.next = start;
   }

   @Override
   public boolean hasNext() {
      return this.hasNext;
   }

   @Override
   public long nextLong() {
      long value = this.next;
      // Reaching finalElement ends the walk, so last must be a whole number of steps from first:
      // 10, 0, -5 gives 10, 5, 0.
      if (value == this.finalElement) {
         if (!this.hasNext) {
            throw new NoSuchElementException();
         }

         this.hasNext = false;
      } else {
         this.next += this.step;
      }

      return value;
   }
}
