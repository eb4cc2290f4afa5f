/*
 * Runs each read and write in its own short transaction on a fresh EntityManager. All managers
 * come from one factory that lives as long as this object, and after close() no method can run.
 */
package com.dramenex.truenas.vcp.dao;

import java.util.List;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * The device database, through JPA. Its settings are in META-INF/persistence.xml; system properties of
 * the same names override them (javax.persistence.jdbc.url chooses another database).
 */
public class GenericDao {

	private final EntityManagerFactory factory = Persistence.createEntityManagerFactory("truenas", System.getProperties());

	public <T> List<T> getAll(Class<T> type) {
		return inTransaction(em -> em.createQuery("select e from " + type.getName() + " e", type).getResultList());
	}

	public <T> T read(Object id, Class<T> type) {
		// Returns null when no row has the id.
		return inTransaction(em -> em.find(type, id));
	}

	/**
	 * obj is detached once the call returns, but a generated id is set on obj itself by commit.
	 */
	public void create(Object obj) {
		inTransaction(em -> {
			em.persist(obj);
			return obj;
		});
	}

	public <T> T update(T obj) {
		// Callers must use the returned entity: merge copies obj's state into a managed instance
		// and leaves obj unattached.
		return inTransaction(em -> em.merge(obj));
	}

	public void close() {
		factory.close();
	}

	private <R> R inTransaction(Function<EntityManager, R> work) {
		EntityManager em = factory.createEntityManager();
		try {
			em.getTransaction().begin();
			R result = work.apply(em);
			em.getTransaction().commit();
			return result;
		} finally {
			em.close();
		}
	}
}
