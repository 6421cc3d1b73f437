package com.welnodor.iqtcp.util;

import com.welnodor.iqtcp.messages.IqReadMultiResponse;

/**
 * Wraps one read multi response so that it can be linked into a list through TLinkedListElement.
 */
public class MessageElement
  implements TLinkedListElement
{
  public MessageElement( IqReadMultiResponse message )
  {
    this.message = message;
  }

  /**
   * Return the next element.
   */
  public TLinkedListElement getNext()
  {
    return next;
  }

  /**
   * Set the next element.
   */
  public void setNext( TLinkedListElement e )
  {
    next = e;
  }

  /**
   * Return the LinkedListManager for the list this
   * element is currently in.
   */
  public TLinkedListManager getLinkedListManager()
  {
    return manager;
  }

  /**
   * Store the LinkedListManager for the list this
   * element is currently in.
   */
  public void setLinkedListManager( TLinkedListManager manager )
  {
    this.manager = manager;
  }

  /**
   * Return the message.
   */
  public IqReadMultiResponse getMessage()
  {
    return message;
  }

  public String toString()
  {
    return message.toString();
  }

  private IqReadMultiResponse message = null;
  /**
   * Null while the element is in no list; set by the list that holds it.
   */
  private TLinkedListManager manager = null;
  private TLinkedListElement next;

}
