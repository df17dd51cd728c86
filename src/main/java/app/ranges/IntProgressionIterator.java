/*
 * Yields first, first+step, and so on up to last as an IntIterator, with hasNext staying true
 * until the value equal to last has been returned.
 */
package app.ranges;

import java.util.NoSuchElementException;

import iterators.IntIterator;

public final class IntProgressionIterator extends IntIterator {
   public final int finalElement;
   public boolean hasNext;
   public final int step;
   public int next;

   /**
    * Empty when step is positive and first > last, or step is not positive and first < last; next
    * then starts at last, so nextInt throws at once. Stepping must land on last exactly: first 1,
    * last 7, step 3 yields 1, 4, 7.
    */
   public IntProgressionIterator(int first, int last, int step) {
      this.step = step;
      this.finalElement = last;
      boolean hasElements;
      if (step > 0) {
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
      int start;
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
   public int nextInt() {
      int value = this.next;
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
