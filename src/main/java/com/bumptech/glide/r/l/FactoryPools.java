package com.bumptech.glide.r.l;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools
{
  // resetter that leaves released objects as they are
  private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>()
  {
    public void reset(Object object) {}
  };
  
  /**
   * Objects pooled through this overload get the no-op resetter, so a released instance keeps
   * its contents and only its state mark changes.
   */
  private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory)
  {
    return build(pool, factory, emptyResetter());
  }
  
  public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory)
  {
    return build(new Pools.SynchronizedPool(size), factory);
  }
  
  private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter)
  {
    return new FactoryPool<>(pool, factory, resetter);
  }
  
  /**
   * Default list pool holding up to 20 lists.
   */
  public static <T> Pools.Pool<List<T>> threadSafeList()
  {
    return threadSafeList(20);
  }
  
  /**
   * Lists are cleared on release, so an acquired list never holds entries left by an earlier user.
   */
  public static <T> Pools.Pool<List<T>> threadSafeList(int size)
  {
    return build(new Pools.SynchronizedPool(size), new Factory<List<T>>()
    {
      public List<T> create()
      {
        return new ArrayList<>();
      }
    }, new Resetter<List<T>>()
    {
      public void reset(List<T> list)
      {
        list.clear();
      }
    });
  }
  
  /**
   * The no-op resetter never reads its argument, so one shared instance can serve any T despite
   * the unchecked cast.
   */
  private static <T> Resetter<T> emptyResetter()
  {
    return (Resetter<T>) EMPTY_RESETTER;
  }
  
  // creates a new instance when the pool has none
  public static abstract interface Factory<T>
  {
    public abstract T create();
  }
  
  // pooled object whose state is marked on acquire and release
  public static abstract interface Poolable
  {
    public abstract StateVerifier getVerifier();
  }
  
  // resets an instance before it goes back to the pool
  public static abstract interface Resetter<T>
  {
    public abstract void reset(T value);
  }
  
  private static final class FactoryPool<T>
    implements Pools.Pool<T>
  {
    private final Factory<T> factory;
    private final Pools.Pool<T> pool;
    private final Resetter<T> resetter;
    
    FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter)
    {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }
    
    public T acquire()
    {
      // A null from the pool means it is empty, and the factory builds a fresh instance instead.
      Object acquired = this.pool.acquire();
      Object instance = acquired;
      if (acquired == null)
      {
        instance = this.factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          acquired = "Created new " + instance.getClass();
        }
      }
      // Reused and newly built instances are both marked with false here, and marked with true
      // again on release.
      if ((instance instanceof Poolable)) {
        ((Poolable)instance).getVerifier().setRecycled(false);
      }
      return (T)instance;
    }
    
    public boolean release(T instance)
    {
      if ((instance instanceof Poolable)) {
        ((Poolable)instance).getVerifier().setRecycled(true);
      }
      // Reset runs before the object goes back into the pool, and the pool's answer is returned
      // unchanged.
      this.resetter.reset(instance);
      return this.pool.release(instance);
    }
  }
}
