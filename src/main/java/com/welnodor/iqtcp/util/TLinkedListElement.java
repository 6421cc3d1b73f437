/*
 * Contract for singly linked list nodes, each holding its successor and the manager of its current
 * list.
 */
package com.welnodor.iqtcp.util;

public interface TLinkedListElement
{

  /**
   * Return the next element.
   */
  public TLinkedListElement getNext();

  public void setNext( TLinkedListElement e );

  public TLinkedListManager getLinkedListManager();

  public void setLinkedListManager( TLinkedListManager m );

}
