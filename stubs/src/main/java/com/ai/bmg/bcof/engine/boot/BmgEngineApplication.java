/*
 * Stand-in for the BMG engine, which can't be had: a Spring Boot application over com.ai.bmg that, once the context
 * is up, hands the engine context to every IBootListener, lowest priority first. Its RedisTemplate keeps keys and
 * values as plain strings.
 */
package com.ai.bmg.bcof.engine.boot;

import com.ai.bmg.bcof.engine.api.boot.IBootListener;
import com.ai.bmg.bcof.engine.context.ContextFactory;

import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootApplication(scanBasePackages = "com.ai.bmg")
public class BmgEngineApplication implements ApplicationRunner {

	@Autowired
	private List<IBootListener> bootListeners;

	public static void main(String[] args) {
		SpringApplication.run(BmgEngineApplication.class, args);
	}

	@Bean
	public StringRedisTemplate redisTemplate(RedisConnectionFactory redisConnectionFactory) {
		return new StringRedisTemplate(redisConnectionFactory);
	}

	@Override
	public void run(ApplicationArguments args) throws Exception {
		bootListeners.sort(Comparator.comparingInt(IBootListener::getPriority));
		for (IBootListener bootListener : bootListeners) {
			bootListener.contextListened(ContextFactory.getContext(), args.getSourceArgs());
		}
	}
}
